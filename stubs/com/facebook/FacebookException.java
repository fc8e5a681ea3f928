package com.facebook;

/** Stand-in for the Facebook SDK: an error a Facebook screen reported. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
