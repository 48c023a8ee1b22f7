/*
 * Shows a list of FileInfo entries as a grid of image tiles: each bound row loads the entry's file
 * path into its image view with Glide and sizes its container from the value MyUtils.getWidth
 * returns. A tap on a tile passes that path to the ImageCallback given to the constructor, which
 * must be non-null because the click handler calls it without a check.
 */
package com.galtaren.printer.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galtaren.printer.R;
import com.galtaren.printer.base.ItemHolder;
import com.galtaren.printer.bean.FileInfo;
import com.galtaren.printer.databinding.AdapterImageBinding;
import com.galtaren.printer.utils.MyUtils;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ItemHolder> {

    private List<FileInfo> list;
    private Context context;

    public interface ImageCallback {
        void onItemClick(String path);
    }

    private ImageCallback callback;

    public ImageAdapter(List<FileInfo> list, Context context, ImageCallback callback) {
        this.callback = callback;
        this.list = list;
        this.context = context;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewDataBinding view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_image,
                null, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        final AdapterImageBinding binding = (AdapterImageBinding) itemHolder.getBinding();
        final FileInfo bean = list.get(position);

        Glide.with(context)
                .load(bean.getFilePath())
                .into(binding.ivSimple);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Width and height are equal, so tiles are square. For example, if getWidth returned 1080
        // and dip2px(context, 2) returned 6, each side would be 1080 / 4 - 6 = 264 pixels, leaving
        // room for the 2dp top and left margins set next.
        lp.width = MyUtils.getWidth(context) / 4 - MyUtils.dip2px(context, 2);
        lp.height = MyUtils.getWidth(context) / 4 - MyUtils.dip2px(context, 2);
        lp.setMargins(MyUtils.dip2px(context, 2), MyUtils.dip2px(context, 2), 0, 0);
        binding.rlCheck.setLayoutParams(lp);
        binding.rlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemClick(bean.getFilePath());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

}
