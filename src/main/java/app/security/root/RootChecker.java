/*
 * Scores the device on several independent signs of elevated privileges and calls it compromised
 * once the total reaches 2. isCompromised first stores the given Context in the static appContext,
 * which hasInstalledPackage and the installed-app scan read later, so they need a Context to have
 * been stored. Checks weighted 2 can each cross the threshold alone, while the two property checks
 * weighted 1 need each other or some other hit. Property values come from SystemInfo.query, the
 * entry list from SystemInfo.readOutput, and the process list from running a command and parsing
 * its columns.
 */
package app.security.root;

import app.common.debug.log.DebugLogger;
import app.security.StringDecryptor;
import app.security.system.SystemInfo;
import app.security.util.DetectionConstants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RootChecker {
    /**
     * Shared by the static helpers and replaced on every isCompromised call; until a Context is
     * stored here, hasInstalledPackage throws NullPointerException on getPackageManager.
     */
    public static Context appContext;


    /**
     * Runs every check with no early return, even after the score passes 2. Example: only
     * hasFlaggedValue and the queried-value mismatch hit, giving 1 + 1 = 2, which returns true;
     * either alone gives 1 and returns false.
     */
    public static boolean isCompromised(Context context) {
        int compromisedScore = 0;
        appContext = context;
        // Build.TAGS can be null, so it is checked before contains.
        if (Build.TAGS != null && Build.TAGS.contains(StringDecryptor.decrypt(""))) {
            compromisedScore += 2;
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        boolean markerFileFound = false;
        // Any exception while probing the file is logged and counted as not found.
        try {
            File f = new File(StringDecryptor.decrypt(""));
            markerFileFound = f.exists();
        } catch (Exception e) {
            Log.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
        }
        if (markerFileFound) {
            compromisedScore += 2;
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        if (hasFlaggedValue()) {
            compromisedScore++;
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        // A null result counts as no hit; any non-null value other than the expected one adds 1.
        String queriedValue = SystemInfo.query(StringDecryptor.decrypt(""));
        if (queriedValue != null && !queriedValue.equals(StringDecryptor.decrypt(""))) {
            compromisedScore++;
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        // The || short-circuits, so later names are not searched once an earlier one is found.
        if (existsInSearchPaths(StringDecryptor.decrypt("")) || existsInSearchPaths(StringDecryptor.decrypt("")) || existsInSearchPaths(StringDecryptor.decrypt(""))) {
            compromisedScore += 2;
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        // The constant array is copied into a List because hasInstalledPackage takes a List.
        List<String> packges = new ArrayList<String>();
        packges.addAll(Arrays.asList(DetectionConstants.packageNames));
        if (hasInstalledPackage(packges)) {
            compromisedScore += 2;
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        if (hasSuspiciousProcess()) {
            compromisedScore += 2;
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        boolean root_found = false;
        // Stops at the first listed path that exists; size only carries a 0 or 1 flag for that
        // hit.
        for (String pathDir : DetectionConstants.filePaths) {
            int size = 0;
            if (new File(pathDir).exists()) {
                StringDecryptor.decrypt("");
                String message = pathDir + StringDecryptor.decrypt("");
                size = 1;
            } else {
                StringDecryptor.decrypt("");
                String message = pathDir + StringDecryptor.decrypt("");
                size = 0;
            }
            if (size > 0) {
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");
                root_found = true;
                break;
            }
        }

        // Check installed apps, only when no file was found
        if (!root_found) {
            PackageManager pm = appContext.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(
                    PackageManager.GET_SHARED_LIBRARY_FILES
                            | PackageManager.GET_META_DATA);
            boolean strangeApp = false;
            for (ApplicationInfo applicationInfo : packages) {
                // FLAG_SYSTEM is bit value 1, so this comparison holds exactly for system apps,
                // and they are skipped.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    continue;
                }
                String appName = "";

                // If the label lookup throws, the trace is printed and the scan goes on with an
                // empty label.
                try {
                    appName = pm.getApplicationLabel(applicationInfo).toString();
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                if (appName == null) {
                    appName = "";
                }
                String packageName = applicationInfo.packageName;
                String expectedName = StringDecryptor.decrypt("");
                // Only the length of the package name is compared with the expected name, not its
                // text; a candidate is then confirmed or rejected by hasSuspiciousSystemEntry, and
                // any Throwable from it is swallowed so the scan continues.
                if (appName.equals(StringDecryptor.decrypt("")) && packageName.length() == expectedName.length()) {
                    try {
                        if (hasSuspiciousSystemEntry()) {
                            StringDecryptor.decrypt("");
                            StringDecryptor.decrypt("");
                            strangeApp = true;
                            break;
                        }
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
            if (strangeApp) {
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");
                root_found = true;
            }
        }

        // The file hit and the app hit share one weight, so together they still add only 2.
        if (root_found) {
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
            compromisedScore += 2;
        }
        return compromisedScore >= 2; //return true if the score reaches at least 2
    }

    /**
     * Splits the command output into entries and, for each entry containing a marker, takes the
     * text from the marker's first position to the end. Returns true on the first such text that
     * is exactly 33 characters long and holds no space and none of three excluded substrings; the
     * 33 includes the marker itself, since the substring starts at it.
     */
    public static boolean hasSuspiciousSystemEntry() {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");

        String res = SystemInfo.readOutput(new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt("")}, "");
        // No output means no hit.
        if (res == null)
            return false;
        String[] arr = res.split(StringDecryptor.decrypt(""));
        for (String str : arr) {
            if (true == str.contains(StringDecryptor.decrypt(""))) {
                DebugLogger.newBuilder("").append(StringDecryptor.decrypt("")).append(str).toString();
                // indexOf cannot return -1 here because contains just matched, so substring cannot
                // throw.
                String needMD5 = str.substring(str.indexOf(StringDecryptor.decrypt("")));
                StringDecryptor.decrypt("");
                String matchMessage = StringDecryptor.decrypt("") + needMD5;
                StringDecryptor.decrypt("");
                String lengthMessage = StringDecryptor.decrypt("") + needMD5.length();

                // All five conditions must hold at once for a match.
                if (!needMD5.contains(StringDecryptor.decrypt(""))
                        && !needMD5.contains(StringDecryptor.decrypt(""))
                        && !needMD5.contains(StringDecryptor.decrypt(""))
                        && !needMD5.contains(" ")
                        && 33 == needMD5.length()) {
                    StringDecryptor.decrypt("");
                    StringDecryptor.decrypt("");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only on an exact match; a null query result gives false.
     */
    public static boolean hasFlaggedValue() {
        String value = SystemInfo.query(StringDecryptor.decrypt(""));
        return value != null && value.equals(StringDecryptor.decrypt(""));
    }

    /**
     * Joins each search path with the name through File(parent, child) and keeps looping after a
     * hit, so the result is true when the name exists under any path.
     */
    public static boolean existsInSearchPaths(String executable) {
        String[] paths = DetectionConstants.searchPaths;
        boolean result = false;
        for (String path : paths) {
            String completeName = path + executable;
            if (new File(path, executable).exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Tries every name; getPackageInfo throwing NameNotFoundException means the package is absent,
     * and any one found makes the result true.
     */
    public static boolean hasInstalledPackage(List<String> queries) {
        PackageManager packageManager = appContext.getPackageManager();
        boolean result = false;
        for (String query : queries) {
            try {
                packageManager.getPackageInfo(query, 0);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;

    }

    /**
     * Reads the whole command output as one token, then splits it into rows by newline and columns
     * by single spaces, taking column 1 as the process name and column 3 as its security context.
     * A row matches when its name equals a listed name ignoring case and one word of its context
     * equals the expected word.
     */
    public static boolean hasSuspiciousProcess() {
        String line = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(StringDecryptor.decrypt(""));
            InputStream is = process.getInputStream();
            if (is != null) {
                // next() throws NoSuchElementException on empty output; that is caught, line stays
                // null and the method returns false.
                line = new Scanner(is).useDelimiter(StringDecryptor.decrypt("")).next();
            }
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
        } finally {
            // Destroying the process also closes its stream, which the scanner reads.
            if (process != null) {
                process.destroy();
            }
        }
        if (line == null) {
            return false;
        }
        boolean result = false;
        for (String row : line.split("\n")) {
            // Splitting on one space turns runs of spaces into empty columns, so "a  b" gives
            // three parts and shifts the column indexes.
            String[] parts = row.split(" ");
            // Rows with fewer than four columns are logged and skipped rather than failing the
            // parse.
            if (parts.length < 4) {
                Log.e(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + row);
                continue;
            }
            String pname = parts[1];
            String security_context = parts[3];
            for (String processTest : DetectionConstants.processNames) {
                if (pname.equalsIgnoreCase(processTest)) {
                    String[] words = security_context.split(StringDecryptor.decrypt(""));
                    for (String word : words) {
                        if (word.equalsIgnoreCase(StringDecryptor.decrypt(""))) {
                            Log.e(StringDecryptor.decrypt(""),
                                    processTest + StringDecryptor.decrypt("") +
                                            row);
                            result = true;
                            // This break leaves only the word loop, so all rows are still scanned
                            // and result stays true once set.
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

}
