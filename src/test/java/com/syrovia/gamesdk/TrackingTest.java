/*
 * Checks that the game activity's session, tracking, live ops, exit and OBB calls arrive at the
 * logging SDK stubs, and reads them back through Logged. Every activity is built through
 * Robolectric's controller, and its lifecycle steps log calls of their own: setup logs
 * startSession and then resume under "IGAWorks". That is why the checks index from 2. The exit
 * dialog checks share one helper, which also closes the dialog.
 */
package com.syrovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.lantelor.exploreandroid.ExploreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void trackingSessionsAndDeepLinksReachIgaworks() {
        // setup() logs startSession at index 0 and resume at index 1.
        ActivityController<ExploreActivity> game = Robolectric.buildActivity(ExploreActivity.class).setup();
        game.get().FirstTimeExperience("tutorial");
        game.get().Retention("day2");
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myworld://event/7")));
        // pause is the last step, so endSession must be the last entry.
        game.pause();

        List<String> calls = Logged.messages("IGAWorks");
        assertEquals("startSession com.lantelor.exploreandroid.ExploreActivity", calls.get(0));
        assertEquals("resume", calls.get(1));
        assertEquals(List.of("firstTimeExperience tutorial", "retention day2"), calls.subList(2, 4));
        // Only the text up to the data's scheme is compared.
        assertTrue(calls.get(4).startsWith("onNewIntent Intent { act=android.intent.action.VIEW dat=myworld:"));
        assertEquals("endSession", calls.get(calls.size() - 1));
    }

    @Test
    public void liveOpsCallsReachTheSdkWithTheirEventIds() {
        Activity activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        // This second helper is built and initialised by hand, so its nine calls follow the two
        // setup calls, at indexes 2 to 10.
        IgaworksHelper iga = new IgaworksHelper();
        iga.init(activity);
        // The last argument, 1, is logged as true, and the 0 on the next line as false.
        iga.setNormalEvent(60, "energy full", 11, 1);
        iga.setBigTestClientEvent(120, "event", "title", "big", "summary", 12, 0);
        iga.setTargetingData("level", "7");
        iga.enableService(true);
        // The int 0xff00ff00 is 4278255360 minus 2^32, which is -16711936, as the stub prints it.
        iga.setNotificationIconStyle("small", "large", 0xff00ff00);
        iga.requestPopupResource();
        iga.showPopUp("notice");
        // The deep link popup is logged as a second showPopUp call.
        iga.showPopupDeeplink("sale");
        iga.flush();

        assertEquals(List.of("setNormalClientPushEvent 60 energy full 11 true",
                "setBigTextClientPushEvent 120 event title big summary 12 false",
                "setTargetingData level 7", "enableService true", "setNotificationIconStyle small large -16711936",
                "requestPopupResource", "showPopUp notice", "showPopUp sale", "flush"),
                Logged.messages("IGAWorks").subList(2, 11));
    }

    /**
     * The helper checks the latest dialog's title and positive button text, then presses the
     * neutral button.
     */
    private static void assertExitDialogShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("게임 종료", shadowOf(dialog).getTitle().toString());
        assertEquals("확인", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the posted dismissal before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyAndQuitAskToConfirmTheExit() {
        ExploreActivity game = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertExitDialogShown();
        game.OnApplicationQuit();
        assertExitDialogShown();
        // Neither the back key nor quit finishes the activity while the dialog is only dismissed.
        assertFalse(game.isFinishing());

        Robolectric.buildActivity(TestFCMActivity.class).setup().get().OnApplicationQuit();
        assertExitDialogShown();
    }

    @Test
    public void obbDirIsTheAppsObbFolder() {
        // Registering an external directory gives GetObbDir a storage root to build on.
        ShadowEnvironment.addExternalDir("sdcard");
        ExploreActivity game = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        assertTrue(game.GetObbDir().endsWith("/sdcard/Android/obb/com.torrono.myworld"));
    }

    @Test
    public void testFcmActivityStartsEveryHelperWithUser123() {
        Robolectric.buildActivity(TestFCMActivity.class).setup();

        assertEquals(List.of("GfxGameRoot.OnSyroviaSDKInitSuccess()"), Logged.messages("Unity"));
        // The token is null because the FirebaseInstanceId stub has none.
        assertTrue(Logged.messages("IGAWorks").containsAll(List.of("setUserId user123", "registerFCMToken null")));
    }
}
