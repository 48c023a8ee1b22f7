/*
 * Static helpers for an Android app: screen measurements and dp conversion, short toasts, a check
 * that a location provider is on, runtime permission checks, and opening this app's settings page.
 * The permission checks read fixed indexes from the public arrays, so their order decides what
 * each check tests. On versions below Android 6.0 every permission check returns true without
 * asking the system.
 */
package com.galtaren.printer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.Toast;

public class MyUtils {
	/**
	 * isGPSPermission reads index 0 as coarse and index 1 as fine location.
	 */
	public static final String[] permissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
	/**
	 * isSDPermissions reads index 0 as write and index 1 as read.
	 */
	public static final String[] SDpermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	public static final String[] smsPermission = new String[] { Manifest.permission.READ_SMS };

	public static int getStatusHeight(Context context) {

		// Stays -1 if any reflective step fails; the exception is only printed, not rethrown.
		int statusHeight = -1;
		try {
			// Reads the internal dimension id for the status bar height by reflection, then
			// resolves it to pixels through this context's resources.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	public static int getWidth(Context con) {
		return ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}

	public static int getHeight(Context con) {
		return ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void mToast(Context con, String msg) {
		Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检测GPS是否打开 true 打开 false 关闭
	 * @param mContext
	 * @return
	 */
	public static final boolean isGPSEnable(Context mContext) {
		boolean isOpen=false;
		LocationManager locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

		// GPS定位
		boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 网络定位
		boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider counts, so location from the network alone reports as enabled.
		isOpen=isGpsProvider || isNetworkProvider;
		return isOpen;
	}


	/**
	 * 判断是否有SD权限
	 * @param mContext
	 * @return
	 */
	public static boolean isSDPermissions(Context mContext){
		// Before Android 6.0, permissions are granted at install time, so no runtime check is
		// made.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

			// 检查该权限是否已经获取
			int write = ContextCompat.checkSelfPermission(mContext, SDpermissions[0]);
			// 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
			int read = ContextCompat.checkSelfPermission(mContext, SDpermissions[1]);

			// Both must be granted; one denial is enough to return false.
			if (write != PackageManager.PERMISSION_GRANTED||read!=PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否有定位权限
	 * @param mContext
	 * @return
	 */
	public static boolean isGPSPermission(Context mContext){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

			// 检查该权限是否已经获取
			int coarse = ContextCompat.checkSelfPermission(mContext, permissions[0]);
			// 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
			int fine = ContextCompat.checkSelfPermission(mContext, permissions[1]);

			if (coarse != PackageManager.PERMISSION_GRANTED||fine!=PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否有短信权限
	 * @param activity
	 * @return
	 */
	public static boolean isSmsPermission(Context activity) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 检查该权限是否已经获取
			int sms = ContextCompat.checkSelfPermission(activity, smsPermission[0]);
			// 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
			if (sms != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


	/**
	 * 跳转到设置界面
	 * @param mActivity
	 * @param requestCode  设置的返回参数
	 */
	public static void toSetting(Activity mActivity,int requestCode){
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A "package" URI carrying this app's name opens the settings on this app's own details
		// page; the result comes back to the activity with requestCode.
		Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
		intent.setData(uri);
		mActivity.startActivityForResult(intent,requestCode);
	}



}
