/*
 * Robolectric tests of the permission path between Unity, ExploreActivity and PermissionManager.
 * PermissionManager is called statically, yet its requests show up on the activity built before
 * each test, and PermissionAnswer plays the system screen by granting or denying each name.
 * Answers to request code 0 reach Unity as OnPermit or OnDeny. Requests with code 1, made from
 * RequestPermissions, are asked again after about a second for every permission that was denied.
 * The last two tests cover the Korean phone number form and the dialog that sends the user to the
 * app's settings screen.
 */
package com.lantelor.exploreandroid;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syrovia.gamesdk.Logged;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private ExploreActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
    }

    @Test
    public void requestPermissionAsksWithCodeZeroOnlyWhenNotGranted() {
        assertFalse(PermissionManager.hasPermission(CALL_PHONE));
        assertFalse(PermissionManager.requestPermission(CALL_PHONE));
        // A single-permission request uses request code 0, which separates it from the repeating
        // code 1 requests.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        PermissionAnswer.answer(activity, true);

        assertTrue(PermissionManager.hasPermission(CALL_PHONE));
        assertTrue(PermissionManager.requestPermission(CALL_PHONE));
        // Once the permission is granted, requestPermission returns true without starting another
        // system request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void answersToCodeZeroGoToUnityAsPermitOrDeny() {
        activity.RequestPermission(CALL_PHONE);
        PermissionAnswer.answer(activity, true);
        activity.RequestPermission(READ_PHONE_STATE);
        PermissionAnswer.answer(activity, false);

        // subList(1, 3) skips the first Unity message, which is sent when the activity starts, and
        // keeps the two answers in order.
        assertEquals(List.of("UniAndroidPermission.OnPermit()", "UniAndroidPermission.OnDeny()"),
                Logged.messages("Unity").subList(1, 3));
    }

    @Test
    public void requestPermissionsIsTrueOnlyWhenAllAreGranted() {
        shadowOf(activity.getApplication()).grantPermissions(CALL_PHONE);

        // Names are comma-separated here; although CALL_PHONE is already granted, the result is
        // false while READ_PHONE_STATE is missing.
        assertFalse(PermissionManager.requestPermissions(CALL_PHONE + "," + READ_PHONE_STATE));
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Both names, including the granted CALL_PHONE, are in the request, and answer with no
        // flags grants each of them.
        assertArrayEquals(new String[]{CALL_PHONE, READ_PHONE_STATE}, PermissionAnswer.answer(activity));
        assertTrue(PermissionManager.requestPermissions(CALL_PHONE + "," + READ_PHONE_STATE));
    }

    @Test
    public void telephoneTurnsTheKoreanPrefixIntoDomesticForm() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("+821012345678");
        // A leading +82 is replaced by 0, so +821012345678 becomes 01012345678, while other
        // country codes stay as given.
        assertEquals("01012345678", new PermissionManager().GetTelephone());
        shadowOf(telephony).setLine1Number("+15551234567");
        assertEquals("+15551234567", new PermissionManager().GetTelephone());
    }

    @Test
    public void requestPermissionsFromUnityAsksADeniedOneAgainUntilGranted() {
        // Unity's form separates names with '|'; the request is posted to the main looper, so it
        // only appears after idle().
        activity.RequestPermissions(CALL_PHONE + "|" + READ_PHONE_STATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // CALL_PHONE is granted and READ_PHONE_STATE denied, which sets up the repeat request.
        assertArrayEquals(new String[]{CALL_PHONE, READ_PHONE_STATE}, PermissionAnswer.answer(activity, true, false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After about a second only the denied READ_PHONE_STATE is asked again.
        assertArrayEquals(new String[]{READ_PHONE_STATE}, PermissionAnswer.answer(activity, true));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once every name is granted, no further request follows, so answer finds nothing and
        // returns null.
        assertNull(PermissionAnswer.answer(activity));
    }

    @Test
    public void missingPermissionDialogOpensThisAppsSettings() {
        PermissionManager.showMissingPermissionDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("applications。\n\nplease click\"setting\"-\"authority\"-Open"));

        // The positive button starts the settings screen through the main looper, so the looper is
        // idled before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" followed by the application's package name, so the settings
        // open on this app's own details page.
        assertEquals("package:com.torrono.myworld", settings.getDataString());
    }
}
