/*
 * Part of the web API stand-in (see ApiServer): an error answer, in the shape the app's
 * ErrorResponse reads.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ApiError extends RuntimeException {
    final int status;
    private final String field;

    public ApiError(int status, String message) {
        this(status, null, message);
    }

    /** A validation error (400) on one form field. */
    public ApiError(int status, String field, String message) {
        super(message);
        this.status = status;
        this.field = field;
    }

    JsonObject body() {
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", status);
        body.addProperty("status", String.valueOf(status));
        body.addProperty("error", getMessage());
        body.addProperty("message", getMessage());
        if (field != null) {
            JsonObject fieldError = new JsonObject();
            fieldError.addProperty(field, getMessage());
            JsonArray errors = new JsonArray();
            errors.add(fieldError);
            body.add("modelErrors", errors);
        }
        return body;
    }
}
