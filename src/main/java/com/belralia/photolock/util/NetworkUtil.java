package com.belralia.photolock.util;

import android.akimi.AdUtils;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * Same check as the ad SDK's, so the update check runs exactly when the SDK can reach its server.
     */
    public static boolean isNetworkAvailable(Context context) {
        return AdUtils.isNetworkConnected(context);
    }

    /** 当前连接是否为手机网络（GPRS等） */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only TYPE_MOBILE counts; Wi-Fi gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
