/*
 * Robolectric tests of the app's start. One test walks the splash screen through its permission
 * groups in order, answering each one as the system screen would; it asks again for any permission
 * that was denied and finishes only after the last group. It then follows the started intent to
 * ExploreActivity and checks that Unity's first message is the SDK init success. The other test
 * shows that GetPlatform follows the igaworks_app_key metadata and reads it again on each call.
 */
package com.lantelor.exploreandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWalksTheStepsAskingADeniedOneAgainThenStartsTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The splash asks with request code 1, the code for which denied permissions are asked
        // again.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE},
                PermissionAnswer.answer(splash, true, false));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, PermissionAnswer.answer(splash));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionAnswer.answer(splash));
        // The splash is still running after the storage and location group, because one more group
        // remains.
        assertFalse(splash.isFinishing());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, PermissionAnswer.answer(splash));
        assertTrue(splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Intents with no component are skipped until the explicit one that names the next
        // activity.
        while (next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(ExploreActivity.class.getName(), next.getComponent().getClassName());
        // The game activity is built from the splash's own intent, so whatever extras it carries
        // reach ExploreActivity.
        Robolectric.buildActivity(ExploreActivity.class, next).setup();
        assertEquals("GfxGameRoot.OnSyroviaSDKInitSuccess()", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void platformFollowsTheIgaworksKey() throws Exception {
        ExploreActivity activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        assertEquals("google", activity.GetPlatform());

        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(packageName)
                .applicationInfo.metaData.putInt("igaworks_app_key", 277025144);
        // The same activity instance changes its answer once the metadata holds this int, so the
        // platform is read on each call and not stored at start.
        assertEquals("onestore", activity.GetPlatform());
    }
}
