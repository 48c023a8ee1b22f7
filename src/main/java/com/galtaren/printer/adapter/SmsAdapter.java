/*
 * Lists SmsBean messages as rows showing the sender, the body, a sent or received label and a
 * check icon, with the selection stored on each bean. Tapping a row flips that bean's check flag,
 * rebinds all rows and posts a RefreshEventBus on the default EventBus so subscribers can react to
 * the changed selection.
 */
package com.galtaren.printer.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaren.printer.R;
import com.galtaren.printer.base.ItemHolder;
import com.galtaren.printer.bean.SmsBean;
import com.galtaren.printer.databinding.AdapterSmsBinding;
import com.galtaren.printer.event.RefreshEventBus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmsAdapter extends RecyclerView.Adapter<ItemHolder> {

    private List<SmsBean> list;
    private Context context;


    public SmsAdapter(List<SmsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewDataBinding view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_sms,
                viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        final AdapterSmsBinding smsBinding = (AdapterSmsBinding) itemHolder.getBinding();
        final SmsBean bean = list.get(position);

        // Falls back to the phone number when the contact name is null or empty.
        smsBinding.tvName.setText(TextUtils.isEmpty(bean.getName()) ? bean.getPhone() : bean.getName());
        smsBinding.tvMessage.setText(bean.getBody());
        smsBinding.cbCheck.setImageResource(bean.isCheck() ? R.drawable.cb_ischeck : R.drawable.cb_uncheck);
        // An inbox message shows as received, and every other type shows as sent.
        smsBinding.tvType.setText(bean.getType() == Telephony.Sms.MESSAGE_TYPE_INBOX ? "已接收" : "已发送");

        smsBinding.rlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is picked from the flag before it is flipped, so a checked bean gets
                // the unchecked icon. notifyDataSetChanged then rebinds every row from the updated
                // flag, and the event is posted only after the flag changes, so subscribers see
                // the new state.
                smsBinding.cbCheck.setImageResource(bean.isCheck() ? R.drawable.cb_uncheck : R.drawable.cb_ischeck);
                bean.setCheck(!bean.isCheck());
                notifyDataSetChanged();
                EventBus.getDefault().post(new RefreshEventBus());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }


}
