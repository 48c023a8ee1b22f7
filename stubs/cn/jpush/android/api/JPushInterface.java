/*
 * Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): push is not rebuilt here,
 * the calls of MyApplication and MainActivity are only logged. No network.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }
}
