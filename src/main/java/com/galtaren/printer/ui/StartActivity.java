/*
 * Full-screen launch screen that only shows its layout; it attaches no listeners and ignores
 * clicks, leaving everything else to BaseActivity.
 */
package com.galtaren.printer.ui;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.WindowManager;

import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;

public class StartActivity extends BaseActivity {
    @Override
    public void initView(ViewDataBinding dataBinding) {
//设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void listener() {

    }

    @Override
    public void onClick(View view) {

    }


}
