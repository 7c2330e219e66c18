/*
 * Stand-in for Helpshift's InstallException: install was given unusable values (the stand-in's
 * install takes any).
 */
package com.helpshift.exceptions;

public class InstallException extends Exception {
}
