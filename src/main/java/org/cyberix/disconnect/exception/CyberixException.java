/*
 * A checked exception for request failures whose message ends up in the "fail" field of the error
 * response.
 */
package org.cyberix.disconnect.exception;

public class CyberixException extends Exception {

    public CyberixException(String message, Throwable cause) {
        super(message, cause);
    }

    public CyberixException(String message) {
        super(message, null);
    }

    /**
     * The message is used as a format string with the cause's message as its argument, so "Failed:
     * %s" with cause "timeout" gives "Failed: timeout".
     */
    public static CyberixException withCauseMessage(String message, Throwable cause) {
        return new CyberixException(String.format(message, cause.getMessage()), cause);
    }
}
