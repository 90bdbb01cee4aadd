package com.ralvonia.bj.network.exception;

import com.ralvonia.bj.network.impl.responses.ResponseStatus;

/**
 * Thrown by Pretreat when a BaseResponse reports a failure; carries the response's status, its
 * message being the server's text (what the screens show).
 */
public class ResponseException extends RuntimeException {
    private final ResponseStatus status;

    public ResponseException(ResponseStatus status) {
        super(status.getInfo());
        this.status = status;
    }

    public ResponseStatus getStatus() {
        return status;
    }
}
