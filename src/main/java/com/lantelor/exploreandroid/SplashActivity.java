/*
 * Requests runtime permissions in three batches, one batch at a time, then opens ExploreActivity
 * and closes itself. onCreate loads batch 1 into m_NeedPermissions and calls sendCheckMessage.
 * Each permission result removes the granted entries and calls sendCheckMessage again, which
 * either re-requests what is still pending or loads the next batch. Denied permissions stay
 * pending and are requested again.
 */
package com.lantelor.exploreandroid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends Activity {
	List<String> m_NeedPermissions = new ArrayList<String>();
	int m_RequestState = 1;
	/**
	 * Batches are keyed 1 to 3, and the first missing key ends the sequence.
	 */
	HashMap<Integer, String[]> m_PermissionSteps = new HashMap<Integer, String[]>() {{
		put(1, new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE});
		put(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
		put(3, new String[] { Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE });
	}};

	private void startUnityActivity(){
		final Intent intent = new Intent(SplashActivity.this, ExploreActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			// If no permissions are declared, or the lookup throws, no request is made and this
			// activity stays open.
			if (packageInfo.requestedPermissions != null) {
				m_RequestState = 1;
				m_NeedPermissions.clear();
				String[] permissions = m_PermissionSteps.get(m_RequestState);
				for (int i = 0; i < permissions.length; i++) {
					m_NeedPermissions.add(permissions[i]);
				}
				sendCheckMessage();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						// The permissions and grantResults arrays are parallel, so index i pairs a
						// name with its outcome.
						m_NeedPermissions.remove(permissions[i]);
					}
				}
				sendCheckMessage();
			}break;
		}
	}

	// Advances to the next permission step once the current one is fully granted
	private void sendCheckMessage() {
		boolean hasNext = true;
		// For example, once batch 1 is fully granted, the state becomes 2 and its four permissions
		// are loaded. After batch 3, state 4 has no entry, so hasNext becomes false.
		if (m_NeedPermissions.size() == 0) {
			m_RequestState += 1;
			String[] permissions = m_PermissionSteps.get(m_RequestState);
			if (permissions != null) {
				for (int i = 0; i < permissions.length; i++) {
					m_NeedPermissions.add(permissions[i]);
				}
			} else {
				hasNext = false;
			}
		}

		if (hasNext) {
			String[] perms = new String[m_NeedPermissions.size()];
			m_NeedPermissions.toArray(perms);
			// Request code 1 is the only case onRequestPermissionsResult handles.
			ActivityCompat.requestPermissions(this, perms, 1);
		} else {
			startUnityActivity();
		}
	}
}
