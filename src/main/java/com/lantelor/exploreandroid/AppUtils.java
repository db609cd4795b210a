/*
 * Takes one snapshot of the installed-application list when constructed, including entries kept
 * after uninstall. It then answers lookups by process name with a linear scan of that snapshot,
 * which is never refreshed.
 */
package com.lantelor.exploreandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtils {
    private List<ApplicationInfo> appList;

    public AppUtils(Context context) {
        PackageManager pm = context.getPackageManager();
        appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /**
     * Returns the first entry whose processName equals the argument. A null argument, or no match,
     * gives null.
     */
    public ApplicationInfo getApplicationInfo(String processName) {
        if (processName != null) {
            for (ApplicationInfo appinfo : appList) {
                if (processName.equals(appinfo.processName)) {
                    return appinfo;
                }
            }
        }
        return null;
    }
}
