// Stand-in for the GeTui push SDK, which Maven Central does not serve: a notification the push service showed by
// itself. The app only names the type (GTIntentService callbacks); this stand-in shows no notifications of its own.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
