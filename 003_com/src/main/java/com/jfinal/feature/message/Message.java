/*
 * Mutable code and message pair whose setters return this, so both can be set in one chained
 * expression.
 */
package com.jfinal.feature.message;

/**
 * 返回给调用方的消息
 */
public class Message {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public Message setCode(String code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public Message setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
