/*
 * Reads and writes org.json JSONObject values as application/json HTTP bodies, so controllers can
 * take or return JSONObject directly.
 */
package org.cyberix.disconnect.converter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class JsonObjectMessageConverter extends AbstractHttpMessageConverter<JSONObject> {

    public JsonObjectMessageConverter() {
        super(MediaType.APPLICATION_JSON);
    }

    @Override
    protected boolean supports(@NotNull Class<?> clazz) {
        // The class must match exactly, so subclasses of JSONObject are not handled by this
        // converter.
        return JSONObject.class.equals(clazz);
    }

    @NotNull
    @Override
    protected JSONObject readInternal(@NotNull Class<? extends JSONObject> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        // The whole body is read as UTF-8 text; malformed JSON makes the constructor throw
        // JSONException, a runtime exception, rather than HttpMessageNotReadableException.
        String message = IOUtils.toString(inputMessage.getBody(), StandardCharsets.UTF_8);
        return new JSONObject(message);
    }

    @Override
    protected void writeInternal(JSONObject jsonObject, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        // A trailing newline is appended, so a response body looks like
        // {"success":false,"fail":"Missing token."} plus a line break.
        String message = jsonObject.toString() + "\n";
        outputMessage.getBody().write(message.getBytes(StandardCharsets.UTF_8));
    }
}
