package com.lantelor.exploreandroid;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class PhoneStateHelper {

    /**
     * The RSSI of the current Wi-Fi connection in dBm.
     */
    public static int ObtainWifiStrength(Activity currentActivity) {
        WifiManager wifiManager = (WifiManager) currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getRssi();
    }

    /**
     * The GSM signal strength in ASU (0 to 31, 99 unknown), or -1 when none is known.
     */
    public static int ObtainGsmSignalStrength(Activity currentActivity) {
        TelephonyManager telephonyManager = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength signalStrength = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? telephonyManager.getSignalStrength() : null;
        return signalStrength == null ? -1 : signalStrength.getGsmSignalStrength();
    }
}
