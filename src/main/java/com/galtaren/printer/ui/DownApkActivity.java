/*
 * Reads the "url" string extra from the launching intent and passes it, with this activity, to
 * InstallUtils.updateApk as soon as the view is initialised. No listeners or clicks are handled.
 */
package com.galtaren.printer.ui;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.downapk.InstallUtils;

public class DownApkActivity extends BaseActivity {

    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        String url = getIntent().getStringExtra("url");
        InstallUtils.updateApk(this,url);
    }

    @Override
    public void listener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_down_apk;
    }
}
