/*
 * Stand-in for the platform data library's PlatformException: a small working replacement.
 */
package com.talrifen.xapi.tx;

public class PlatformException extends Exception {

    private static final long serialVersionUID = 1L;

    public PlatformException(String message, Throwable cause) {
        super(message, cause);
    }
}
