package com.galtaren.printer.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A file or folder to list or print; a page picture to print is carried as a Bitmap instead.
 */
public class FileInfo {

    public boolean isDirectory;
    private String filePath;
    private Bitmap bitmap;

    public FileInfo() {
    }

    public FileInfo(File file) {
        this.filePath = file.getAbsolutePath();
        this.isDirectory = file.isDirectory();
    }

    public String getFileName() {
        return filePath == null ? null : new File(filePath).getName();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The text after the name's last dot, lower-cased; null when there is none.
     */
    public String getSuffix() {
        String name = getFileName();
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
