package com.facebook.login;

/** Stand-in for the Facebook SDK: how login is offered. */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
