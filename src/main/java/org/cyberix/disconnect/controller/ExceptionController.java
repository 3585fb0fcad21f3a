/*
 * Catches any exception escaping a controller and answers with HTTP 200 and a JSON body holding
 * success false and the exception message. Clients therefore have to read the body, not the
 * status, to detect a failure.
 */
package org.cyberix.disconnect.controller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class ExceptionController {

    private static final Logger logger = LogManager.getFormatterLogger(ExceptionController.class);

    @ExceptionHandler(Exception.class)
    public ResponseEntity<JSONObject> handleException(Exception cause) {
        logger.error("Handled exception", cause);
        JSONObject body = getErrorMessage(cause);
        return ResponseEntity.ok(body);
    }

    private static JSONObject getErrorMessage(Throwable cause) {
        JSONObject error = new JSONObject();
        error.put("success", false);
        // With org.json, putting a null value removes the key, so an exception without a message
        // yields only {"success":false}.
        error.put("fail", cause.getMessage());
        return error;
    }
}
