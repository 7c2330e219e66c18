/* Stand-in for the crash SDK's version info (not on Maven Central); the fields the app sets. */
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
}
