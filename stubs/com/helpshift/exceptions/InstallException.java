/*
 * Stand-in for Helpshift's InstallException: install was given unusable values.
 */
package com.helpshift.exceptions;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
