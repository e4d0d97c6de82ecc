/*
 * Reports whether a network is connected. It returns false rather than throwing when the context
 * or the connectivity service is missing.
 */
package br.com.dalrevo.b2news.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {

    /**
     * True when the device has a connected network.
     */
    public static boolean checkConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and this check keeps the method from throwing in that
        // case.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and isConnected separates a
        // network that is still connecting from one that can carry data.
        return networkInfo != null && networkInfo.isConnected();
    }
}
