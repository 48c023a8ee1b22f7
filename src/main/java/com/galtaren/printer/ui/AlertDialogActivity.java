/*
 * Shows a print-progress panel as an activity. Its content panel is sized in code to 70% of the
 * width from MyUtils.getWidth, with height wrapping its content. Both buttons share the activity's
 * click handler, and the got-it button finishes the activity.
 */
package com.galtaren.printer.ui;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.databinding.ActivityAlertDialogBinding;
import com.galtaren.printer.utils.MyUtils;

/**
 * 打印中进度弹出框
 */

public class AlertDialogActivity extends BaseActivity {

    private ActivityAlertDialogBinding binding;

    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        // listener dereferences binding, so initView must run before it.
        binding = (ActivityAlertDialogBinding) viewDataBinding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Multiplying before dividing keeps the fraction: a width of 1080 gives 1080*7 = 7560,
        // then /10 = 756. Writing 7/10 first would truncate to 0.
        params.width = MyUtils.getWidth(this) * 7 / 10;
        binding.llPrintIng.setLayoutParams(params);
    }

    @Override
    public void listener() {
        binding.tvGotIt.setOnClickListener(this);
        binding.tvRePrint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_got_it:
                finish();
                break;
            case R.id.tv_re_print:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alert_dialog;
    }
}
