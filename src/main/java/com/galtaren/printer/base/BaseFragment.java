/*
 * Base for dialogs whose content comes from a data-bound layout: onCreateDialog inflates
 * getLayoutId, wraps the root in a wrap-content FrameLayout and sets that as the view of an
 * AlertDialog. initView and listener run on the new binding before the dialog is returned, so
 * views are set up before it shows. The dialog is kept in a public field and does not close on
 * outside touches.
 */
package com.galtaren.printer.base;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseFragment extends AppCompatDialogFragment implements View.OnClickListener {

    private ViewDataBinding viewDataBinding;
    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        viewDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false);
        View view = viewDataBinding.getRoot();
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view);
        builder.setView(frame);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        initView(viewDataBinding);
        listener();
        return dialog;
    }

    /**
     * 布局文件Id
     */
    public abstract int getLayoutId();

    /**
     * 控件的初始化
     */
    public abstract void initView(ViewDataBinding viewDataBinding);

    /**
     * 控制控件的事件
     */
    public abstract void listener();

}
