package com.galtaren.printer.ui;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galtaren.printer.R;
import com.galtaren.printer.adapter.ImageAdapter;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.bean.FileInfo;
import com.galtaren.printer.databinding.ActivityImageBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of the png/jpg/jpeg pictures on the device's storage; a tap previews one in
 * PDFViewActivity (type 1), where it can be printed.
 */
public class ImageActivity extends BaseActivity {

    private ActivityImageBinding binding;

    @Override
    public void initView(ViewDataBinding dataBinding) {
        binding = (ActivityImageBinding) dataBinding;
        setTitle(R.string.picture);
        List<FileInfo> list = new ArrayList<>();
        findImages(Environment.getExternalStorageDirectory(), list);
        ImageAdapter adapter = new ImageAdapter(list, this, new ImageAdapter.ImageCallback() {
            @Override
            public void onItemClick(String path) {
                Intent intent = new Intent(ImageActivity.this, PDFViewActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Walks the folder tree. Hidden entries (such as .thumbnails) are skipped so that cached
     * thumbnails do not show twice.
     */
    private void findImages(File dir, List<FileInfo> list) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                findImages(child, list);
            } else {
                FileInfo info = new FileInfo(child);
                String suffix = info.getSuffix();
                if ("png".equals(suffix) || "jpg".equals(suffix) || "jpeg".equals(suffix)) {
                    list.add(info);
                }
            }
        }
    }

    @Override
    public void listener() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image;
    }
}
