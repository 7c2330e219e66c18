/*
 * Gathers the statistics for the crash SDK's life cycle: when init starts and its result, how the
 * last exit happened, crash counts by group, and crash log files. Each public stat method logs its
 * arguments through LogUtil and then calls one of the commitStat overloads. The shorter overloads
 * fill in the label with DEFAULT and the count with DEFAULT_COUNT. All of them end in the
 * five-argument form, which takes category, action, label, count and an optional extra map. The
 * string constants in the nested classes supply the category, action and label values. The numeric
 * ExitType codes are turned into labels by statLastExit.
 */
package com.torbenix.unisdk.crashsdk;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CrashAcLog {
    private static final String TAG = "CrashAcLog";

    /**
     * Category names group the events. Action names are only used inside their own category, and
     * the exit labels match the ExitType codes one to one.
     */
    public static class CrashLogDef {
        public static final String CRASH_EV_CATEGORY_INIT = "crash_init";
        public static final String CRASH_EV_ACTION_INIT_START = "crash_init_start";
        public static final String CRASH_EV_ACTION_INIT_RESULT = "crash_init_result";

        public static final String CRASH_EV_CATEGORY_EXIT = "crash_exit";
        public static final String CRASH_EV_ACTION_EXIT_TYPE = "crash_exit_type";
        public static final String CRASH_EV_LABEL_EXIT_NORMAL = "crash_exit_normal";
        public static final String CRASH_EV_LABEL_EXIT_CRASH_TOTAL = "crash_exit_total";
        public static final String CRASH_EV_LABEL_EXIT_FORE_UNEXP_TOTAL = "crash_fore_unexp";
        public static final String CRASH_EV_LABEL_EXIT_BACK_UNEXP_TOTAL = "crash_back_unexp";
        public static final String CRASH_EV_LABEL_EXIT_FORE_EXP_TOTAL = "crash_fore_exp";
        public static final String CRASH_EV_LABEL_EXIT_BACK_EXP_TOTAL = "crash_back_exp";
        public static final String CRASH_EV_LABEL_EXIT_UNKNOWN_TOTAL = "crash_unknown";

        public static final String CRASH_EV_CATEGORY_COUNT = "crash_count";

        public static final String CRASH_EV_CATEGORY_FILE = "crash_file";
    }

    private static String isCurrentMockChannel() {
        return null;
    }

    public static void exit() {
    }


    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    /**
     * These values fill in the label and count whenever a commitStat overload leaves them out.
     */
    public static final int DEFAULT_COUNT = 1;
    public static final String DEFAULT = "default";

    public static class ExpType {
        public static final String CRASH_IN_JAVA = "java";
        public static final String CRASH_IN_NATIVE = "native";
        public static final String CRASH_IN_UNEXP = "unexp";
    }

    /**
     * Actions used under the crash_count category: statCrashAnalyze uses ALL, statCrashFg uses FG
     * and statCrashAnr uses ANR.
     */
    public static class CrashCountType {
        public static final String ALL = "crash_all";
        public static final String BG = "crash_bg";
        public static final String FG = "crash_fg";
        public static final String ANR = "crash_anr";
    }

    /**
     * Overloads pass along the values they were given and fill in the rest. For example,
     * statCrashSDKInit becomes ("crash_init", "crash_init_start", "default", 1, null).
     */
    private static void commitStat(String category, String action) {
        commitStat(category, action, DEFAULT, DEFAULT_COUNT);
    }

    private static void commitStat(String category, String action, int count) {
        commitStat(category, action, DEFAULT, count);
    }

    private static void commitStat(String category, String action, String label, int count) {
        commitStat(category, action, label, count, null);
    }

    private static void commitStat(String category, String action, String label, int count, Map<String, String> map) {
    }

    /**
     * Exit codes 100 to 106. statLastExit maps each one to the CrashLogDef label with the matching
     * suffix.
     */
    public static class ExitType {
        public static final int NORMAL = 100;
        public static final int CRASH_TOTAL = 101;
        public static final int FORE_UNEXP_TOTAL = 102;
        public static final int BACK_UNEXP_TOTAL = 103;
        public static final int FORE_EXP_TOTAL = 104;
        public static final int BACK_EXP_TOTAL = 105;
        public static final int UNKNOWN_TOTAL = 106;
    }

    public static void statCrashSDKInit() {
        LogUtil.i(TAG, "statCrashSDKInit");
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_INIT, CrashLogDef.CRASH_EV_ACTION_INIT_START);
    }

    /**
     * The result string is used as the label, always with a count of 1.
     */
    public static void statCrashSDKInitResult(String result) {
        LogUtil.i(TAG, "statCrashSDKInitResult result=" + result);
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_INIT, CrashLogDef.CRASH_EV_ACTION_INIT_RESULT, result, 1);
    }

    /**
     * For example, type 102 gives the label "crash_fore_unexp". A type outside 100 to 106 leaves
     * the label null, and the null is still passed to commitStat.
     */
    public static void statLastExit(int type) {
        LogUtil.i(TAG, "statLastExit type=" + type);
        String label = null;
        switch (type) {
            case ExitType.NORMAL:
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_NORMAL;
                break;
            case ExitType.CRASH_TOTAL:
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_CRASH_TOTAL;
                break;
            case ExitType.FORE_UNEXP_TOTAL:
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_FORE_UNEXP_TOTAL;
                break;
            case ExitType.BACK_UNEXP_TOTAL:
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_BACK_UNEXP_TOTAL;
                break;
            case ExitType.FORE_EXP_TOTAL:
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_FORE_EXP_TOTAL;
                break;
            case ExitType.BACK_EXP_TOTAL:
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_BACK_EXP_TOTAL;
                break;
            case ExitType.UNKNOWN_TOTAL:
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_UNKNOWN_TOTAL;
                break;
            default:
                break;
        }
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_EXIT, CrashLogDef.CRASH_EV_ACTION_EXIT_TYPE, label, 1);
    }

    public static void statCrashAnalyze(int key, int count) {
        LogUtil.i(TAG, "statCrashAnalyze key=" + key + " count=" + count);
        // The numeric key becomes a decimal label, so key 7 with count 3 is committed as label "7"
        // with count 3.
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_COUNT, CrashCountType.ALL, Integer.toString(key), count);
    }

    public static void statCrashFg(int count) {
        LogUtil.i(TAG, "statCrashFg count=" + count);
        // Uses the three-argument overload, so the label is DEFAULT and the caller's count is
        // kept.
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_COUNT, CrashCountType.FG, count);
    }

    public static void statCrashAnr(int count) {
        LogUtil.i(TAG, "statCrashAnr count=" + count);
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_COUNT, CrashCountType.ANR, count);
    }

    public static void statCrashExp(String type, String exp, int count) {
        LogUtil.i(TAG, "statCrashExp groupType=" + type + " expType=" + exp + " count=" + count);
        // The caller's group type is used as the action and the exception type as the label, under
        // the crash_count category.
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_COUNT, type, exp, count, null);
    }

    public static void statCrashType(String type, int count) {
        LogUtil.i(TAG, "statCrashExp groupType=" + type + " count=" + count);
        // Same as statCrashExp, but without an exception type, so the label falls back to DEFAULT.
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_COUNT, type, count);
    }

    public static void statCrashFileLog(String mod, String fileName) {
        LogUtil.i(TAG, "statCrashFileLog logType=" + mod + "\n fileName=" + fileName);
        Map<String, String> map = new HashMap<>();
        // The file name goes only into the extra map under "fileName". mod becomes the action, and
        // the label and count take their default values.
        map.put("fileName", fileName);
        commitStat(CrashLogDef.CRASH_EV_CATEGORY_FILE, mod, DEFAULT, DEFAULT_COUNT, map);
    }
}
