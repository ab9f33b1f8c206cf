// Stand-in for the Facebook SDK: a Facebook operation failed.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
