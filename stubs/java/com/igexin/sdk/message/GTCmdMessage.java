// Stand-in for the GeTui push SDK, which Maven Central does not serve: the result of a command sent to the push
// service. The app only names the type (GTIntentService.onReceiveCommandResult); this stand-in sends no commands.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
