/*
 * Shows the activity_setting layout and nothing else: initView, listener and onClick are empty, so
 * the screen binds no views and handles no clicks.
 */
package com.galtaren.printer.ui;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;

public class SettingActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(ViewDataBinding binding) {

    }

    @Override
    public void listener() {

    }

    @Override
    public void onClick(View v) {

    }
}
