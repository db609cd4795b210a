/*
 * Robolectric tests of ExploreActivity's device queries, run against a fresh activity built before
 * each test. Each test feeds a fake reading into an Android shadow, such as memory, telephony,
 * Wi-Fi, installed packages, processes or tasks, and then checks the value the activity derives
 * from it. Calls that leave no return value, such as the Bugly channel and version, are checked
 * through what is logged under a tag. The restart test waits on the started intent, because it
 * need not exist when restartApplication returns.
 */
package com.lantelor.exploreandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.syrovia.gamesdk.Logged;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private ExploreActivity activity;

    @Before
    public void startGame() {
        // setup() runs the activity through create, start and resume, so each test sees a started
        // activity.
        activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
    }

    /** The device's memory reading, which Robolectric doesn't serve: 51200 kB private dirty. */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryReading extends ShadowActivityManager {
        /**
         * Replaces getProcessMemoryInfo for any pid list and always returns a single entry, so the
         * reading does not depend on real pids.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            memoryInfo.dalvikPrivateDirty = 51200;
            return new Debug.MemoryInfo[]{memoryInfo};
        }
    }

    @Test
    @Config(shadows = ShadowMemoryReading.class)
    public void memoryIsReadInMegabytes() {
        // 51200 kB divided by 1024 gives 50 MB, compared with a tolerance of 0.001.
        assertEquals(50.0f, ExploreActivity.GetMemory(activity), 0.001f);
    }

    @Test
    public void deviceIdIsTheTelephonyIdElseAndroidId() {
        // Without READ_PHONE_STATE the telephony device id cannot be read, so the grant comes
        // before either assertion.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        shadowOf(telephony).setDeviceId("imei-1");
        assertEquals("imei-1", ExploreActivity.getDeviceId(activity));
        // With no telephony id, the result falls back to the ANDROID_ID that was stored as
        // "android-7".
        shadowOf(telephony).setDeviceId(null);
        assertEquals("android-7", ExploreActivity.getDeviceId(activity));
    }

    @Test
    public void signalStrengthsAreReadFromWifiAndTelephony() {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setRssi(-55);
        // The RSSI is set on the application context's WifiManager, which is the one the activity
        // reads from.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals(-55, ExploreActivity.ObtainWifiStrength(activity));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // No SignalStrength has been set on the shadow yet, so -1, meaning no known strength, is
        // expected.
        assertEquals(-1, ExploreActivity.ObtainGsmSignalStrength(activity));
        shadowOf(telephony).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build(), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // The GSM RSSI of -73 dBm becomes ASU through (dBm + 113) / 2, so (-73 + 113) / 2 gives
        // 20.
        assertEquals(20, ExploreActivity.ObtainGsmSignalStrength(activity));
    }

    @Test
    public void metaDataIsReadByNameAndMissingIsNull() {
        assertEquals("247968243", ExploreActivity.GetApplicationMetaData(activity, "igaworks_app_key"));
        // An absent key gives null rather than an empty string, and both lookup methods must agree
        // on this.
        assertNull(ExploreActivity.GetApplicationMetaData(activity, "missing_key"));
        assertEquals("247968243", ExploreActivity.getMetaData(activity, "igaworks_app_key"));
        assertNull(ExploreActivity.getMetaData(activity, "missing_key"));
    }

    @Test
    public void channelAndVersionReachBugly() {
        ExploreActivity.SetAppChannel("store1");
        ExploreActivity.SetAppVersion("1.2.3");
        // The Bugly calls are checked through the messages logged under the Bugly tag, in the
        // order they were made.
        assertEquals(List.of("setAppChannel store1", "setAppVersion 1.2.3"), Logged.messages("Bugly"));
    }

    @Test
    public void runningAppsLeaveOutThisAppAndPackagesNotInstalled() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(other);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // A process that lists this app, an installed package and an uninstalled one, so the
        // result must drop the first and the last.
        process.pkgList = new String[]{activity.getPackageName(), "com.other.game", "com.not.installed"};
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(List.of(process));

        // The older listing comes from the activity manager's process list and keeps only the
        // installed other package.
        assertEquals("[com.other.game]", ExploreActivity.GetAppInfos4x(activity));
        // From API 20 the list comes from /proc through ProcessManager, not from the activity manager.
        assertFalse(ExploreActivity.GetAppInfos(activity).contains("com.other.game"));

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.other.game", "com.other.game.Main");
        shadowOf(activityManager).setTasks(List.of(task));
        // isAppRunning is answered from the task list: a task whose base activity is in
        // com.other.game counts, and a package with no task does not.
        assertTrue(ExploreActivity.isAppRunning(activity, "com.other.game"));
        assertFalse(ExploreActivity.isAppRunning(activity, "com.not.installed"));
    }

    @Test
    public void restartStartsTheLaunchIntentAndFinishes() throws Exception {
        activity.restartApplication();
        assertTrue(activity.isFinishing());
        Intent launch = null;
        // The launch is awaited by polling up to 100 times at 50 ms, about 5 seconds; if it never
        // comes, launch stays null and the next line fails.
        for (int i = 0; i < 100 && launch == null; i++) {
            Thread.sleep(50);
            launch = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // CLEAR_TOP is tested as a single bit, so other flags on the intent do not matter.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void applicationInfoIsFoundByProcessName() {
        AppUtils appUtils = new AppUtils(activity);
        assertEquals(activity.getPackageName(), appUtils.getApplicationInfo(activity.getPackageName()).packageName);
        assertNull(appUtils.getApplicationInfo("com.unknown"));
        // An unknown name and a null name both give null instead of throwing.
        assertNull(appUtils.getApplicationInfo(null));
    }
}
