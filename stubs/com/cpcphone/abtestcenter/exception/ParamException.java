package com.cpcphone.abtestcenter.exception;

/**
 * A stand-in for the A/B config SDK's error: a request value is missing.
 */
public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }

    public String a() {
        return getMessage();
    }
}
