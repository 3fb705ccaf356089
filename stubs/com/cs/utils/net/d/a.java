package com.cs.utils.net.d;

/**
 * A stand-in for the net library's request: the one that failed, handed to the error callbacks.
 */
public class a {

    private final String url;

    public a(String url) {
        this.url = url;
    }
}
