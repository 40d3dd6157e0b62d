// Stands in for the Facebook SDK type com.facebook.FacebookException (no registry here serves the
// Facebook SDK): a failed login or request.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable throwable) {
        super(throwable);
    }
}
