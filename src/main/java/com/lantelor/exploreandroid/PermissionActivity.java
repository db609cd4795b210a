/*
 * Queues runtime-permission requests from the game layer and keeps asking for whatever is still
 * missing. RequestPermissions splits a '|'-separated string into m_NeedPermissions and posts a
 * handler message. The handler requests the whole list with code 1, and each result removes the
 * granted entries and schedules another check 500 ms later while any remain. RequestPermission
 * instead asks for a single permission with code 0 and reports the outcome to the Unity object
 * UniAndroidPermission as OnPermit or OnDeny.
 */
package com.lantelor.exploreandroid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.syrovia.gamesdk.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionActivity extends MainActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    List<String> m_NeedPermissions = new ArrayList<String>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The list is checked again on delivery because more than one message can be queued,
            // and an earlier result may already have emptied it.
            if (!m_NeedPermissions.isEmpty())
            {
                ActivityCompat.requestPermissions(PermissionActivity.this, m_NeedPermissions.toArray(new String[0]), 1);
            }
        }
    };

    int m_RequestState = 1;

    // 권한 요청 스탭
    HashMap<Integer, String[]> m_PermissionSteps = new HashMap<Integer, String[]>()
    {
        {
            put(1, new String[] {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE
            });
            put(2, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            });
            put(3, new String[] {
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE
            });
        }
    };

    // Activity Start
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Only the first result is read, matching the single permission sent by
                // RequestPermission. An empty array, as happens when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.w("permission","OnPermit");
                    UnityPlayer.UnitySendMessage("UniAndroidPermission", "OnPermit", "");
                }
                else
                {
                    Log.w("permission","OnDeny");
                    UnityPlayer.UnitySendMessage("UniAndroidPermission", "OnDeny", "");
                }
                break;
            // ComfirmPermission
            case 1:
                // Granted entries are removed by name, and denied ones stay to be asked again. For
                // example, with [A, B] queued, A granted and B denied, [B] is requested again 500
                // ms later.
                for(int idx = 0; idx < grantResults.length; idx++) {
                    if (grantResults[idx] == PackageManager.PERMISSION_GRANTED) {
                        m_NeedPermissions.remove(permissions[idx]);
                    }
                }
                sendCheckMessage(true);
                break;
            default:
                break;
        }
    }

    private void sendCheckMessage(boolean isDelay) {
        if (!m_NeedPermissions.isEmpty()) {
            // The message's what value is ignored; handleMessage only looks at the list.
            handler.sendEmptyMessageDelayed(0, isDelay ? 500 : 0);
        }
    }

    public void RequestPermission(String permissionStr)
    {
        ActivityCompat.requestPermissions(this, new String[]{permissionStr}, 0);
    }
    public void RequestPermissions(String permissionCollect)
    {
        // The pipe is escaped because split takes a regex. "|" yields an empty array and returns
        // early, but "" yields one empty element, which is queued. Duplicates are appended as
        // given.
        String [] permissionStrs = permissionCollect.split("\\|");

        if(permissionStrs != null && permissionStrs.length == 0)
        {
            return;
        }
        for (String permission : permissionStrs) {
            m_NeedPermissions.add(permission);
        }
        sendCheckMessage(false);
    }
}
