package com.gamesec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCollector {

    // time (ms) -> stack trace of the exceptions the collectors record
    public static final Map<String, String> mExceptionInfo = new ConcurrentHashMap<String, String>();
}
