/*
 * Static permission checks and requests, made mostly through UnityPlayer.currentActivity. Below
 * API 23, hasPermission reports every permission as granted; from API 23 on, it asks the
 * application context. The request methods return true only when nothing is missing. Otherwise
 * they send a request with code 0 and return false, leaving the outcome to the current activity's
 * onRequestPermissionsResult. The class can also read the line-1 phone number and open this app's
 * system settings page.
 */
package com.lantelor.exploreandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionManager {

    @SuppressLint("NewApi")
    public static boolean requestPermission(String permissionStr)
    {
        if (hasPermission(permissionStr))
        {
            Log.w("permission","hasPermission");
            return true;
        }
        else
        {
            // Reached only on API 23 and up, because hasPermission returns true below that. That
            // is why the NewApi lint warning can be suppressed for requestPermissions.
            UnityPlayer.currentActivity.requestPermissions(new String[]{permissionStr}, 0);
            return false;
        }
    }

    @SuppressLint("NewApi")
    public static boolean requestPermissions(String permissionsStr)
    {
        String [] permissions = permissionsStr.split(",");
        // Stops at the first missing permission and then requests the whole comma-separated list,
        // including entries already granted. For example, "A,B" with only B missing requests both
        // A and B.
        for(int i = 0; i < permissions.length; i++) {
            if (!hasPermission(permissions[i])) {
                UnityPlayer.currentActivity.requestPermissions(permissions, 0);
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(String permissionStr)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Log.w("permission","SDK_INT:" + Build.VERSION.SDK_INT);
        }
        else
        {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            // When called from the app's own code, this checks this app's own grant.
            int per = context.checkCallingOrSelfPermission(permissionStr);
            if (per != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public String GetTelephone()
    {

        TelephonyManager telManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String PhoneNum = telManager.getLine1Number();

        // A number starting with +82 gets a leading 0 in its place, so "+8210…" becomes "010…".
        // replace rewrites every occurrence, not only the prefix. A null number is returned
        // unchanged.
        if ( PhoneNum!=null && PhoneNum.startsWith("+82"))
        {
            PhoneNum = PhoneNum.replace("+82","0");
        }

        return PhoneNum;

    }

    /**
     * not having all of  permission，go setting page
     */
    protected static void showMissingPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

        builder.setTitle("");
        builder.setMessage("There is a lack of necessary permissions for current applications。\n\nplease click\"setting\"-\"authority\"-Open required authority。");

        builder.setPositiveButton("setting", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                startAppSettings();
            }
        });

        // Because the dialog can't be cancelled, the setting button is the only way to dismiss it.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * go setting page ，open resources
     */
    private static void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page.
        intent.setData(Uri.parse("package:"+UnityPlayer.currentActivity.getPackageName()));
        UnityPlayer.currentActivity.startActivity(intent);
    }
}
