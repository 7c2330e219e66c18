package app.security.util;

public class DetectionConstants {

    // The lists' values are hidden and not part of this copy, so they stay empty.
    public static String[] packageNames = {};
    public static String[] filePaths = {};
    public static String[] searchPaths = {};
    public static String[] processNames = {};
}
