/*
 * Replacement for the PCRF client library's PcrfReplyValidator: turns a failed PCRF reply into an exception.
 */
package org.cyberix.softwlc.pcrf.client.errors;

import java.util.Locale;

import org.cyberix.softwlc.pcrf.client.model.SessionDisconnectReply;

public class PcrfReplyValidator {

    public static void validate(SessionDisconnectReply reply, Locale locale) {
        if (!reply.isSuccess()) {
            throw new IllegalStateException(reply.getMessage());
        }
    }
}
