/*
 * Identifies the current process by finding the entry whose pid matches Process.myPid() in
 * ActivityManager's running-process list. isMainProcess compares that entry's name with the
 * package name and answers true whenever the answer cannot be found. getProcessName returns "" in
 * that case.
 */
package com.torlenex.sdk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {
    public static boolean isMainProcess(Context context) {
        final String mainProcName = context.getPackageName();

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            final List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            // A null list means the process cannot be determined, so it is treated as the main
            // process.
            if (procInfos == null) {
                //不知道时按主进程处理
                return true;
            }

            for (RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == Process.myPid()) {
                    if (procInfo.processName != null) {
                        // A secondary process such as "<package>:remote" differs from the package
                        // name and gives false.
                        return procInfo.processName.equals(mainProcName);
                    }
                }
            }
        }
        //不知道时按主进程处理
        return true;
    }

    public static String getProcessName(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            final List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos == null) {
                return "";
            }

            for (RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == Process.myPid()) {
                    // This can return null if the matching entry has no process name.
                    return procInfo.processName;
                }
            }
        }
        return "";
    }
}
