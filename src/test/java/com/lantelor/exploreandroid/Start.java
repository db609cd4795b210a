package com.lantelor.exploreandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syrovia.gamesdk.TestFCMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start example, not part of the test run: it does the host's part under Robolectric. As
 * Android it starts the splash, grants each permission request and follows the Intent to
 * ExploreActivity, with an external storage for the OBB folder, or with
 * -Dactivity=TestFCMActivity starts that directly. As Unity it calls the running activity's
 * public methods given in -Dcalls ("Name" or "Name:argument", ';'-separated) and prints each
 * return value and every UnitySendMessage line.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private int printed;

    @Test
    public void start() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Activity activity;
        if ("TestFCMActivity".equals(System.getProperty("activity"))) {
            activity = Robolectric.buildActivity(TestFCMActivity.class).setup().get();
        } else {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            while (!splash.isFinishing()) {
                PermissionAnswer.answer(splash);
            }
            Intent next = shadowOf(splash).getNextStartedActivity();
            while (next.getComponent() == null) {
                next = shadowOf(splash).getNextStartedActivity();
            }
            activity = Robolectric.buildActivity(ExploreActivity.class, next).setup().get();
        }
        printUnityMessages();
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] nameAndArgument = call.split(":", 2);
            Object result = nameAndArgument.length == 1
                    ? activity.getClass().getMethod(nameAndArgument[0]).invoke(activity)
                    : activity.getClass().getMethod(nameAndArgument[0], String.class).invoke(activity, nameAndArgument[1]);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call + " returned " + result);
            printUnityMessages();
        }
    }

    private void printUnityMessages() {
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        for (; printed < messages.size(); printed++) {
            System.out.println("UnitySendMessage " + messages.get(printed).msg);
        }
    }
}
