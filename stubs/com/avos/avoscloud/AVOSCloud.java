/*
 * Stand-in for the LeanCloud client (com.avos.avoscloud.AVOSCloud): the cloud service is not
 * rebuilt here, MyApplication's call is only logged. No network.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVOSCloud {
    public static void initialize(Context context, String appId, String appKey) {
        Log.i("AVOSCloud", "initialize " + appId);
    }
}
