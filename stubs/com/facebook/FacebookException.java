/*
 * Stand-in for the Facebook Android SDK's FacebookException for this project: the error a
 * FacebookCallback receives.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
