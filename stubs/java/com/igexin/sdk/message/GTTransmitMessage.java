// Stand-in for the GeTui push SDK, which Maven Central does not serve: a pass-through ("transmission") message as
// the push service hands it to GTIntentService.onReceiveMessageData. Built by PushManager.deliverTransmitMessage.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String messageId;
    private final String clientId;
    private final byte[] payload;

    public GTTransmitMessage(String messageId, String clientId, byte[] payload) {
        this.messageId = messageId;
        this.clientId = clientId;
        this.payload = payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
