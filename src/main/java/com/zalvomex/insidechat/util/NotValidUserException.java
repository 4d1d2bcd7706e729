/*
 * Unchecked exception type with an optional message; callers need not declare it.
 */
package com.zalvomex.insidechat.util;

public class NotValidUserException extends RuntimeException {
    public NotValidUserException() {
    }

    public NotValidUserException(String message) {
        super(message);
    }
}
