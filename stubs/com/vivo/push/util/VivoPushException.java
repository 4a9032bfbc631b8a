package com.vivo.push.util;

/**
 * Stand-in for vivo push's exception, which is not served here.
 */
public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
