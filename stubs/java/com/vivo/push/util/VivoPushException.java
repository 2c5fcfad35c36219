package com.vivo.push.util;

/*
 * Stand-in for vivo push, which cannot be had here (no push service runs). See README "Stand-ins".
 */
public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
