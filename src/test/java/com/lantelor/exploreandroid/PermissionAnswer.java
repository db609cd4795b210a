package com.lantelor.exploreandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;

/**
 * Answers an activity's pending permission request as Android's permission screen does, and
 * grants or denies each permission for the app.
 */
final class PermissionAnswer {
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** Returns the permissions that were asked for, or null when none were. */
    static String[] answer(Activity activity, boolean... granted) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            return null;
        }
        String[] names = request.intent.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean grant = i < granted.length ? granted[i] : true;
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(names[i]);
            } else {
                shadowOf(activity.getApplication()).denyPermissions(names[i]);
            }
        }
        Intent data = new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        return names;
    }
}
