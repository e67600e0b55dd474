package net.lanbelix.models.responses;

import java.util.Map;

/**
 * The body of a failed request. statusCode carries the HTTP-like code; when it is 0, status is
 * parsed as the code instead. modelErrors holds validation messages keyed by field name; error
 * and message are free texts.
 */
public class ErrorResponse {

    public int statusCode;
    public String status;
    private Map<Object, String>[] modelErrors;
    private String error;
    private String message;

    public Map<Object, String>[] getModelErrors() {
        return modelErrors;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
