/* Stand-in for the crash SDK's custom log (not on Maven Central); called members only. */
package com.uc.crashsdk.export;

import java.util.ArrayList;

public class CustomLogInfo {
    final StringBuffer mData;
    final String mLogType;
    public boolean mAddHeader;
    public boolean mAddLogcat;
    public boolean mAddFooter;
    public ArrayList<String> mCachedInfos;

    public CustomLogInfo(StringBuffer data, String logType) {
        mData = data;
        mLogType = logType;
    }
}
