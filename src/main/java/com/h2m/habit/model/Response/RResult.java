package com.h2m.habit.model.Response;

/**
 * The "result" part of every server reply: code 0 (Definition.ERR_SUCCESS) is success, any other
 * code is an error described by msg.
 */
public class RResult {
    public int code;
    public String msg;
}
