package com.cs.bd.buychannel.a.c;

/**
 * A stand-in for the buy channel SDK's channel bean: where the app came from.
 */
public class a {

    private final String channel;
    private final int userType;

    /**
     * @param userType 1 when a store installed the app, 2 otherwise
     */
    public a(String channel, int userType) {
        this.channel = channel;
        this.userType = userType;
    }

    public String g() {
        return channel;
    }

    public int d() {
        return userType;
    }
}
