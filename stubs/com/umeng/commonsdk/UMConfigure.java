// Stand-in for UMeng's analytics SDK (not served): it sends nothing; the log setting is kept.
package com.umeng.commonsdk;

public class UMConfigure {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        // Nothing reads the flag, so no log output changes, unlike UMeng, where it turns on the
        // SDK's logging.
        logEnabled = enabled;
    }
}
