// Stand-in for the Cocos engine's CocosHelper: the network type, from the ConnectivityManager.
package com.cocos.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CocosHelper {
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_LAN = 1;
    public static final int NETWORK_TYPE_WWAN = 2;

    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) GlobalObject.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_TYPE_NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE_LAN : NETWORK_TYPE_WWAN;
    }
}
