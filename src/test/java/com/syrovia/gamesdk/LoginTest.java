package com.syrovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lantelor.exploreandroid.ExploreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ExploreActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
    }

    /** What comes back from the sign-in screen that the last login started. */
    private void signInScreenAnswers(int resultCode, Intent data) {
        // Only the intent most recently started for a result is answered, so each login must be
        // followed by one call before the next login.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    private List<String> loginAnswers() {
        List<String> answers = Logged.messages("Unity");
        // Index 0 is the init message sent when the activity starts, so the list begins with the
        // login's own answer.
        return answers.subList(1, answers.size());
    }

    @Test
    public void googleLoginSendsTypeUidAndTokenAndSetsTheIgaworksUser() {
        activity.SyroviaSDKLogin("Google");
        // The Google screen's answer carries the id and token as the "id" and "idToken" extras.
        signInScreenAnswers(Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("idToken", "gt"));

        assertEquals(Arrays.asList("GfxGameRoot.OnSyroviaSDKLoginSuccess(0&g1&gt)"), loginAnswers());
        // After a Google login the IGAWorks user is set to the Google id, and the FCM token is
        // registered as null because none exists in the test.
        assertTrue(Logged.messages("IGAWorks").containsAll(Arrays.asList("setUserId g1", "registerFCMToken null")));
    }

    @Test
    public void facebookLoginSendsTypeOne() {
        activity.SyroviaSDKLogin("Facebook");
        // The Facebook screen's answer uses "userId" and "token", which is why type 1 appears
        // first in the message.
        signInScreenAnswers(Activity.RESULT_OK, new Intent().putExtra("userId", "f1").putExtra("token", "ft"));

        assertEquals(Arrays.asList("GfxGameRoot.OnSyroviaSDKLoginSuccess(1&f1&ft)"), loginAnswers());
        assertTrue(Logged.messages("IGAWorks").contains("setUserId f1"));
    }

    @Test
    public void cancelledOrFailedLoginsSendLoginFailed() {
        activity.SyroviaSDKLogin("Google");
        signInScreenAnswers(Activity.RESULT_CANCELED, null);
        activity.SyroviaSDKLogin("Facebook");
        signInScreenAnswers(Activity.RESULT_CANCELED, null);
        activity.SyroviaSDKLogin("google");
        // The lowercase name, answered with only a userId extra, must also end in LoginFailed.
        signInScreenAnswers(Activity.RESULT_OK, new Intent().putExtra("userId", "f1"));

        String failed = "GfxGameRoot.OnSyroviaSDKLoginFailed()";
        assertEquals(Arrays.asList(failed, failed, failed), loginAnswers());
    }

    @Test
    public void logoutSignsOutOfTheProviderOfTheLastLoginAndTheNextLoginSetsItsUser() {
        activity.SyroviaSDKLogin("Facebook");
        signInScreenAnswers(Activity.RESULT_OK, new Intent().putExtra("userId", "f1").putExtra("token", "ft"));
        // The last login was through Facebook, so only Facebook logs out and GoogleSignIn logs
        // nothing.
        activity.SyroviaSDKLogout();
        assertEquals(Arrays.asList("logOut"), Logged.messages("Facebook"));
        assertTrue(Logged.messages("GoogleSignIn").isEmpty());

        activity.SyroviaSDKLogin("Google");
        signInScreenAnswers(Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("idToken", "gt"));
        assertTrue(Logged.messages("IGAWorks").contains("setUserId g1"));
        activity.SyroviaSDKLogout();
        assertTrue(Logged.messages("GoogleSignIn").contains("signOut"));
        // The Google logout leaves Facebook's log at the single entry from the earlier logout.
        assertEquals(1, Logged.messages("Facebook").size());
        // Logout ends by sending OnSyroviaSDKLogout to Unity as the last message.
        assertEquals("GfxGameRoot.OnSyroviaSDKLogout()", loginAnswers().get(loginAnswers().size() - 1));
    }
}
