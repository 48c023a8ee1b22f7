/*
 * Sets the email print screen's title and right-hand action, then loads a saved account from
 * private SharedPreferences. The value stored under "save" is split on semicolons into the
 * username and password fields. No listeners or clicks are handled.
 */
package com.galtaren.printer.ui;

import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.databinding.ActivityEmailBinding;

import java.util.Properties;

/**
 * 邮箱打印页面
 */

public class EmailActivity extends BaseActivity{

    private ActivityEmailBinding binding;
    private static String SAVE_INFORMATION = "save_information";
    private String username;
    private String password;

    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        binding = (ActivityEmailBinding) viewDataBinding;

        setTitle(R.string.email);
        setRight(R.string.select_all);

        SharedPreferences sp = getSharedPreferences(SAVE_INFORMATION, android.content.Context.MODE_PRIVATE);
        String email = sp.getString("save","");
        // For example, "user;secret" splits into {"user","secret"}, and extra parts beyond two are
        // ignored. The empty default splits into a single element, so both fields stay null.
        String[] account = email.split(";");
        // 未保存账号信息时没有分隔符
        if (account.length > 1) {
            username = account[0];
            password = account[1];
        }

        Properties pro = new Properties();

    }

    @Override
    public void listener() {


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email;
    }
}
