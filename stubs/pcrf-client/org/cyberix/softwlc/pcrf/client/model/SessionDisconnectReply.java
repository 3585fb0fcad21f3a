/*
 * Replacement for the PCRF client library's SessionDisconnectReply: what the PCRF answers to a disconnect.
 */
package org.cyberix.softwlc.pcrf.client.model;

public class SessionDisconnectReply {

    private final boolean success;
    private final String message;

    public SessionDisconnectReply(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SessionDisconnectReply{success=" + success + ", message=" + message + "}";
    }
}
