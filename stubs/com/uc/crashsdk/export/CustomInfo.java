/* Stand-in for the crash SDK's settings (not on Maven Central); the fields the app sets. */
package com.uc.crashsdk.export;

public class CustomInfo {
    public String mAppId;
    public boolean mCallJavaDefaultHandler;
    public boolean mCallNativeDefaultHandler;
    public boolean mIsInternational;
    public boolean mZipLog;
    public int mUnexpDelayMillSeconds;
    public int mMaxBuiltinLogFilesCount;
    public int mMaxUploadBuiltinLogCountPerDay;
    public int mMaxUploadBytesPerDay;
    public boolean mEnableStatReport;
    public int mMaxUploadCustomLogCountPerDay;
    public boolean mDebug;
    public boolean mPrintStackInfos;
    public String mLogsBackupPathName;
    public boolean mBackupLogs;
}
