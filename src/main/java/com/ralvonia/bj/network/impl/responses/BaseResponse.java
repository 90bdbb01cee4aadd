/*
 * A plain holder filled by deserialization; msg carries the status Pretreat checks and data the
 * typed payload, and either may be null.
 */
package com.ralvonia.bj.network.impl.responses;

import java.io.Serializable;

/**
 * The servers' envelope: {"msg": {"code": 0, "info": "..."}, "data": ...}.
 */
public class BaseResponse<T> implements Serializable {
    private ResponseStatus msg;
    private T data;

    public ResponseStatus getMsg() {
        return msg;
    }

    public void setMsg(ResponseStatus msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
