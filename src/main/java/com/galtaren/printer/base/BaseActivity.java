/*
 * Base for the app's screens: onCreate requests no title bar, locks portrait, inflates the layout
 * from getLayoutId through data binding, and wires optional shared views before handing the
 * binding to initView and calling listener. Subclasses override onBackClick and onNext to change
 * what the back and action views do, and they use setTitle, setRight, mToast and the openActivity
 * helpers. Each activity is added to AllActivitiesHolder at the end of onCreate and removed in
 * onDestroy after its binding is released.
 */
package com.galtaren.printer.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaren.printer.R;
import com.galtaren.printer.utils.AllActivitiesHolder;
import com.galtaren.printer.utils.MyUtils;

/**
 * Activity的基类
 */

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewDataBinding viewDataBinding;

    public Toast toast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and before any content is set,
        // since features cannot be requested once content exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewDataBinding = DataBindingUtil.setContentView(this, getLayoutId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT and later, a view with id fake_status_bar1, if the layout has one, is
            // resized to the height MyUtils.getStatusHeight returns.
            int h = MyUtils.getStatusHeight(this);
            View fakeStatusBar = viewDataBinding.getRoot().findViewById(R.id.fake_status_bar1);
            if (fakeStatusBar != null) {
                ViewGroup.LayoutParams lp = fakeStatusBar.getLayoutParams();
                lp.height = h;
                fakeStatusBar.setLayoutParams(lp);
            }
        }
        back = viewDataBinding.getRoot().findViewById(R.id.back);
        title = viewDataBinding.getRoot().findViewById(R.id.title);
        action = viewDataBinding.getRoot().findViewById(R.id.action);
        if (action != null) {
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNext();
                }
            });
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            });
        }
        // initView runs only after the shared views are found and wired, and listener runs after
        // initView, so subclasses can rely on that order.
        initView(viewDataBinding);
        listener();
        AllActivitiesHolder.addAct(this);
    }

    /**
     * Each of these stays null when the layout lacks the matching id. The title setters check for
     * that, but setRight does not, so it needs a layout with an action view.
     */
    private ImageView back;
    private TextView title, action;

    public void onBackClick() {
        finish();
    }

    public void setRight(int resId) {
        action.setVisibility(View.VISIBLE);
        action.setText(getString(resId));
    }

    public void onNext() {
    }

    public void setTitle(int resId) {
        if (title != null)
            title.setText(getString(resId));
    }

    public void setTitle(String text) {
        if (title != null)
            title.setText(text);
    }

    public void mToast(String content) {
        // A single Toast is reused, so a new message replaces the text of the one showing instead
        // of queueing another.
        if (toast == null) {
            toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }


    protected void openActivity(Class<? extends Activity> cls) {
        openActivity(cls, new Bundle());
    }

    protected void openActivity(Class<? extends Activity> cls,
                                Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void openActivity(Class<? extends Activity> cls,
                                Parcelable par, String path) {
        Intent intent = new Intent(this, cls);
        Bundle bundle = new Bundle();
        // The receiving activity must read the Parcelable under this same key and the path under
        // "path".
        bundle.putParcelable("", par);
        bundle.putString("path", path);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void openActivity(Class<? extends Activity> cls, Parcelable par) {
        Intent intent = new Intent(this, cls);
        Bundle bundle = new Bundle();
        bundle.putParcelable("", par);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 布局文件的id
     */
    public abstract int getLayoutId();

    /**
     * 布局文件初始化
     */
    public abstract void initView(ViewDataBinding viewDataBinding);

    /**
     * 控件点击事件的设置
     */
    public abstract void listener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewDataBinding != null) {
            viewDataBinding.unbind();
        }
        AllActivitiesHolder.removeAct(this);
    }

}
