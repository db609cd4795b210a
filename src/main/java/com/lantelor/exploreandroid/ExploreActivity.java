/*
 * Static helpers that report device and process facts to callers holding an Activity: this
 * process's private dirty memory, a device identifier with a fallback, signal strengths from
 * PhoneStateHelper, manifest meta-data values, and a bracketed list of other running package names
 * chosen by API level. Other helpers pass channel and version strings on to GameAgent, and the
 * instance method relaunches the app. Several helpers catch every exception and return a sentinel
 * instead of throwing: -1, null, or the string of an empty list.
 */
package com.lantelor.exploreandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.tencent.bugly.agent.GameAgent;

import java.util.ArrayList;
import java.util.List;

public class ExploreActivity extends PermissionActivity{

    private final int REQUEST_NONE = 0;
    private final int REQUEST_CONTACT = 50;
    private final int REQUEST_STORAGE = 100;
    private final int REQUEST_CAMERA = 200;

    private boolean m_PermissionInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Starts the package's launch intent on a background thread, then kills this process. finish()
     * is called on the calling thread right after the thread starts, without waiting for it.
     */
    public void restartApplication()
    {
        new Thread()
        {
            public void run(){
                Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Killing the current pid after posting the launch intent means the relaunched app
                // starts in a new process.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        finish();
    }

    public static float GetMemory(Activity currentActivity)
    {
        int pid = android.os.Process.myPid();
        float memSize = -1;
        try
        {
            ActivityManager mActivityManager = (ActivityManager) currentActivity.getSystemService(ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo[] memInfo = mActivityManager.getProcessMemoryInfo(new int[]{ pid });
            // getTotalPrivateDirty reports kilobytes, so dividing by 1024.0f gives megabytes as a
            // float; for example, 51200 KB becomes 50.0. If the lookup throws, the initial -1 is
            // returned.
            memSize = memInfo[0].getTotalPrivateDirty() / 1024.0f;
        }
        catch (Exception e)
        {
            Log.e("Error", e.toString());
        }
        return memSize;
    }

    public static String getDeviceId(Activity currentActivity)
    {
        TelephonyManager mTelephony = (TelephonyManager)currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        // Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when it is
        // null. The getDeviceId call needs READ_PHONE_STATE, and a SecurityException from it is
        // not caught here.
        if (mTelephony.getDeviceId() != null)
        {
            deviceId = mTelephony.getDeviceId();
        }
        else
        {
            deviceId = Settings.Secure.getString(currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static int ObtainWifiStrength(Activity currentActivity)
    {
        return PhoneStateHelper.ObtainWifiStrength(currentActivity);
    }

    public static int ObtainGsmSignalStrength(Activity currentActivity)
    {
        return PhoneStateHelper.ObtainGsmSignalStrength(currentActivity);
    }

    public static String GetApplicationMetaData(Activity currentActivity, String metaName)
    {
        String ret = null;
        try
        {
            ApplicationInfo applicationInfo = currentActivity.getPackageManager().getApplicationInfo(currentActivity.getPackageName(),PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and get returns null for a
            // missing key. Either case throws NullPointerException, which the catch turns into a
            // null return.
            ret = applicationInfo.metaData.get(metaName).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static void SetAppChannel(String channel)
    {
        try
        {
            // Any exception from GameAgent is printed and swallowed, so the caller gets no sign of
            // failure.
            GameAgent.setAppChannel(channel);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void SetAppVersion(String version)
    {
        try
        {
            GameAgent.setAppVersion(version);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both branches return List.toString of package names, such as "[com.a, com.b]", or "[]" when
     * nothing matches or an exception stops the scan early.
     */
    public static String GetAppInfos(Activity currentActivity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) { // API 20+ lists processes through ProcessManager
            return GetAppInfos5x(currentActivity);
        }
        else {
            return GetAppInfos4x(currentActivity);
        }
    }

    /**
     * Checks only the base-activity package of up to 100 tasks from getRunningTasks. Since API 21
     * that call returns mainly the caller's own tasks, so other apps usually read as not running.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
                .getRunningTasks(100);
        if (runningTasks.size() > 0) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                if (runningTaskInfo.baseActivity.getPackageName().equals(
                        packageName)) {
                    isAppRunning = true;
                    break;
                }
            }
        }
        return isAppRunning;
    }

    /**
     * For each running process, keeps each hosted package that is installed and is not this app's
     * own package. The inner break stops at the first install match, so a package is added once
     * per process, but a package hosted by two processes is listed twice. The scan is nested three
     * deep: processes, then hosted packages, then installed packages.
     */
    static String GetAppInfos4x(Activity currentActivity){
        List<String> processnames = new ArrayList<String>();
        try
        {
            ActivityManager am = (ActivityManager) currentActivity.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

            List<PackageInfo> packinfos = currentActivity.getPackageManager().getInstalledPackages(0);

            for (ActivityManager.RunningAppProcessInfo process : pids) {
                String[] pkgNameList = process.pkgList;    //獲得運行在該進程裡的所有應用程式包
                for (String pkgName : pkgNameList) {
                    for (PackageInfo info : packinfos) {
                        if (TextUtils.equals(info.packageName, pkgName)) {
                            if (!TextUtils.equals(pkgName, currentActivity.getPackageName()))
                            {
                                processnames.add(pkgName);
                            }
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return processnames.toString();
    }

    /**
     * Gets the process list from ProcessManager.getRunningAppProcesses and keeps each package
     * whose ApplicationInfo lacks FLAG_SYSTEM. Unlike GetAppInfos4x, it does not exclude this
     * app's own package.
     */
    public static String GetAppInfos5x(Context context)
    {
        List<String> processnames = new ArrayList<String>();
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            PackageManager pm = context.getPackageManager();
            List<AndroidAppProcess> processInfos = ProcessManager.getRunningAppProcesses();
            for (AndroidAppProcess processInfo : processInfos) {
                String packName = processInfo.getPackageName();
                long memlen = am.getProcessMemoryInfo(new int[]{processInfo.pid})[0].getTotalPrivateDirty() * 1024L;
                // NameNotFoundException is caught per process, so a missing package skips only its
                // own entry. Any other exception reaches the outer catch and ends the scan with
                // whatever was collected so far.
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(packName, 0);
                    // 判断是否为非系统应用
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        processnames.add(packName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return processnames.toString();
    }

    public static String getMetaData(Activity currentActivity, String metaName)
    {
        String ret = null;
        try
        {
            ApplicationInfo applicationInfo = currentActivity.getPackageManager().getApplicationInfo(currentActivity.getPackageName(),PackageManager.GET_META_DATA);
            // Same lookup as GetApplicationMetaData: a missing metaData bundle or key ends in a
            // null return through the catch.
            ret = applicationInfo.metaData.get(metaName).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
}
