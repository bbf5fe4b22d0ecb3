/*
 * Holds two string error codes, one for a network failure and one for not being logged in.
 */
package com.teldelio.accountbook.data.repository.remote.response;

public final class ErrorCode {
    public static final String ERR_NETWORK = "ERR_NETWORK";
    public static final String ERR_NOT_LOGIN = "ERR_NOT_LOGIN";

    public static final ErrorCode INSTANCE = new ErrorCode();

    private ErrorCode() {}
}
