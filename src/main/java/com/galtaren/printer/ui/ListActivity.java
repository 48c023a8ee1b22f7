package com.galtaren.printer.ui;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galtaren.printer.R;
import com.galtaren.printer.adapter.ListAdapter;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.bean.FileInfo;
import com.galtaren.printer.bean.SubItem;
import com.galtaren.printer.databinding.ActivityListBinding;
import com.galtaren.printer.databinding.AdapterListBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One folder: its subfolders first, then its files of the chosen kind. A folder opens in a new
 * ListActivity; a file is posted as a FileInfo and this screen closes.
 */
public class ListActivity extends BaseActivity {

    private ActivityListBinding binding;
    private ListAdapter adapter;
    private SubItem subItem;

    @Override
    public void initView(ViewDataBinding dataBinding) {
        binding = (ActivityListBinding) dataBinding;
        subItem = getIntent().getParcelableExtra("");
        String path = getIntent().getStringExtra("path");
        setTitle(subItem.getName());
        adapter = new ListAdapter(listFiles(path), this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void listener() {
        adapter.onItemClick(new ListAdapter.Calls() {
            @Override
            public void onItemClick(AdapterListBinding listBinding, FileInfo data) {
                if (data.isDirectory) {
                    openActivity(ListActivity.class, subItem, data.getFilePath());
                } else {
                    EventBus.getDefault().post(data);
                    finish();
                }
            }
        });
    }

    /**
     * The suffixes of the kind named by the SubItem.
     */
    private List<String> suffixes() {
        String name = subItem.getName();
        if (getString(R.string.word).equals(name)) {
            return Arrays.asList("doc", "docx");
        } else if (getString(R.string.excel).equals(name)) {
            return Arrays.asList("xls", "xlsx");
        } else if (getString(R.string.pdf).equals(name)) {
            return Arrays.asList("pdf");
        } else if (getString(R.string.txt).equals(name)) {
            return Arrays.asList("txt");
        }
        return new ArrayList<>();
    }

    private List<FileInfo> listFiles(String path) {
        List<FileInfo> folders = new ArrayList<>();
        List<FileInfo> files = new ArrayList<>();
        File[] children = path == null ? null : new File(path).listFiles();
        if (children != null) {
            List<String> suffixes = suffixes();
            Arrays.sort(children);
            for (File child : children) {
                FileInfo info = new FileInfo(child);
                if (info.isDirectory) {
                    folders.add(info);
                } else if (suffixes.contains(info.getSuffix())) {
                    files.add(info);
                }
            }
        }
        folders.addAll(files);
        return folders;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }
}
