/*
 * When the application process starts, runs the MultiDexApplication setup in super.onCreate, then
 * initializes AVOSCloud with an app id and key, then JPush.
 */
package com.galtaren.printer;

import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.AVOSCloud;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AVOSCloud.initialize(this, "YOUR_APP_ID", "YOUR_APP_KEY");
        JPushInterface.init(this);
    }
}
