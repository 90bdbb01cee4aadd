/*
 * Turns a BaseResponse into its payload or a ResponseException. check throws with code -1 when the
 * envelope or its status is missing, or with the server's status when it is not a success.
 * pretreat returns the data only after check passes, and that data can still be null.
 */
package com.ralvonia.bj.network.impl;

import com.ralvonia.bj.network.exception.ResponseException;
import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.bj.network.impl.responses.ResponseStatus;

/**
 * Unwraps BaseResponse envelopes: the data of a successful one, else a ResponseException.
 */
public class Pretreat {

    public static <T> T pretreat(BaseResponse<T> response) {
        check(response);
        return response.getData();
    }

    public static void check(BaseResponse<?> response) {
        if (response == null || response.getMsg() == null) {
            throw new ResponseException(new ResponseStatus(-1, "数据异常"));
        }
        if (!response.getMsg().isSuccess()) {
            throw new ResponseException(response.getMsg());
        }
    }
}
