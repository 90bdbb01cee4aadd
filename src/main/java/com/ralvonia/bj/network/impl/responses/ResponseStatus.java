package com.ralvonia.bj.network.impl.responses;

import java.io.Serializable;

/**
 * The "msg" part of a BaseResponse: a result code (SUCCESS_CODE when the call worked) and its text.
 */
public class ResponseStatus implements Serializable {
    public static final int SUCCESS_CODE = 0;

    private int code;
    private String info;

    public ResponseStatus() {
    }

    public ResponseStatus(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
