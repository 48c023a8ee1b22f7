/*
 * Shows the phone's SMS messages in a one-column list, tracks which ones are checked, and posts
 * the checked list on the EventBus when print is tapped. initView loads the messages through
 * SmsUtils and gives that same list to the adapter, so each bean's check flag is shared by the
 * adapter and this screen. onEvent rebuilds selectedData from those flags whenever a
 * RefreshEventBus arrives, and onNext marks every message checked. Printing is refused while
 * MainActivity.TYPE is -1, and the EventBus registration made in initView is undone in onDestroy.
 */
package com.galtaren.printer.ui;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.galtaren.printer.R;
import com.galtaren.printer.adapter.SmsAdapter;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.bean.SmsBean;
import com.galtaren.printer.databinding.ActivitySmsListBinding;
import com.galtaren.printer.event.RefreshEventBus;
import com.galtaren.printer.utils.DividerGridItemDecoration;
import com.galtaren.printer.utils.SmsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmsListActivity extends BaseActivity {

    private ActivitySmsListBinding binding;
    private SmsAdapter smsAdapter;
    /**
     * Same list object the adapter holds, so a bean's check flag set in either place is seen by
     * both.
     */
    private List<SmsBean> beanList;

       // 选中的短信
    private ArrayList<SmsBean> selectedData=new ArrayList<>();

    @Override
    public void initView(ViewDataBinding dataBinding) {
        // Must come before any RefreshEventBus is posted, or onEvent misses it and the count stays
        // stale.
        EventBus.getDefault().register(this);
        binding= (ActivitySmsListBinding) dataBinding;
        setTitle(R.string.sms);
        setRight(R.string.select_all);
        // Messages are read once, when the view is built, and are not reloaded later.
        beanList = SmsUtils.getSmsFromPhone(this);
        smsAdapter=new SmsAdapter(beanList,this);
        binding.recyleSms.setAdapter(smsAdapter);
        binding.recyleSms.addItemDecoration(new DividerGridItemDecoration(this));
        // A staggered grid with a single span lays the items out as a plain vertical list.
        binding.recyleSms.setLayoutManager(new StaggeredGridLayoutManager(1,
        StaggeredGridLayoutManager.VERTICAL));
        binding.recyleSms.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onNext() {
        super.onNext();
        // Flags are set on the shared beans, so the adapter only needs a full refresh to show
        // them.
        for (SmsBean bean:beanList){
            bean.setCheck(true);
        }

        if (smsAdapter!=null){
            smsAdapter.notifyDataSetChanged();
            // Refills the checked list (print posts it) and shows its size.
            onEvent(new RefreshEventBus());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_list;
    }

    @Override
    public void listener() {
        binding.tvPrint.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //打印
            case R.id.tv_print:

                // A TYPE of -1 is read here as no connected device, so a toast is shown and
                // nothing is posted.
                if(MainActivity.TYPE == -1){
                    mToast(getString(R.string.no_connect_device));
                    return;
                }

                // The posted object is selectedData itself, so a later onEvent that clears and
                // refills it also changes what was posted.
                EventBus.getDefault().post(selectedData);
                break;
        }
    }


    //选中的短信条数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEventBus messageEvent){
        // Clearing first keeps repeat events from adding duplicates; with three checked beans the
        // count is 3 however often this runs.
        selectedData.clear();
        for (SmsBean bean:beanList){
            if (bean.isCheck()){

                selectedData.add(bean);
            }
        }

        // Joining with an empty string turns the count into text, since setText with a bare int
        // would be taken as a resource id.
        binding.tvSelectNumber.setText(selectedData.size()+"");


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so no further events reach this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
