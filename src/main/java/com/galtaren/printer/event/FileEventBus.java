package com.galtaren.printer.event;

import com.galtaren.printer.bean.FileInfo;

import java.util.List;

/**
 * Print request for pictures (a file path or a Bitmap per FileInfo).
 */
public class FileEventBus {

    private List<FileInfo> list;

    public FileEventBus(List<FileInfo> list) {
        this.list = list;
    }

    public List<FileInfo> getList() {
        return list;
    }
}
