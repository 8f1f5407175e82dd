package com.vallenor.standin;

/**
 * Ends a request with an HTTP error status. The body is the given JSON value, or else a plain
 * text message.
 */
public class HttpError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int status;
    private final Object jsonBody;

    public HttpError(int status, String message) {
        this(status, message, null);
    }

    public HttpError(int status, String message, Object jsonBody) {
        super(message);
        this.status = status;
        this.jsonBody = jsonBody;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The JSON value to answer with, or null for a plain text answer.
     */
    public Object getJsonBody() {
        return jsonBody;
    }
}
