package com.galtaren.printer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCardUtils {

    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The root of the second external storage volume (a removable card), or null when there is
     * none. The app's files folder on that volume is cut back to the volume's root.
     */
    public static String getSecondaryStoragePath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int i = path.indexOf("/Android/");
        return i > 0 ? path.substring(0, i) : path;
    }
}
