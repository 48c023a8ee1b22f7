/*
 * Shows FileInfo entries as rows with an icon and a name: directories get a folder icon, and files
 * get an icon chosen by suffix. The list can be swapped through setNewData or grown row by row
 * through addSearch, and each change calls notifyDataSetChanged to rebind every row. Taps pass the
 * row's binding and entry to the Calls listener registered through onItemClick, which must be set
 * before the first tap.
 */
package com.galtaren.printer.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaren.printer.R;
import com.galtaren.printer.base.ItemHolder;
import com.galtaren.printer.bean.FileInfo;
import com.galtaren.printer.databinding.AdapterListBinding;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ItemHolder> {

    private List<FileInfo> list;
    private Context context;

    public ListAdapter(Context context) {
        this.context = context;
    }

    public ListAdapter(List<FileInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * While this is true, the next addSearch empties the current list before adding, so a new
     * search's first result replaces the old rows. Only addSearch clears the flag, and setNewData
     * leaves it as it is.
     */
    public boolean isFirstItem = true;

    /**
     * Expects list to be non-null, so it suits adapters built with the two-argument constructor or
     * given a list through setNewData.
     */
    public void addSearch(FileInfo mInfo) {
        if (isFirstItem) {
            list.clear();
            isFirstItem = false;
        }
        list.add(mInfo);
        notifyDataSetChanged();
    }

    public void setNewData(List<FileInfo> list) {
        // A null list is ignored and the previous rows stay. Otherwise the given list object
        // itself is kept, so later changes the caller makes to it show after the next notify.
        if (list == null) {
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewDataBinding view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_list,
                viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        final AdapterListBinding listBinding = (AdapterListBinding) itemHolder.getBinding();
        final FileInfo bean = list.get(position);

        if (bean.isDirectory){
            listBinding.tvPic.setImageResource(R.drawable.icon_directory);
            listBinding.tvPic.setVisibility(View.VISIBLE);
        }else {
            String suffix = bean.getSuffix();
            if (suffix == null) {
                listBinding.tvPic.setVisibility(View.GONE);
            } else {
                listBinding.tvPic.setVisibility(View.VISIBLE);
                // Suffixes are compared with case-sensitive equals, so only the exact lowercase
                // names listed get an icon, and any other suffix hides it.
                if (suffix.equals("pdf")) {
                    listBinding.tvPic.setImageResource(R.drawable.home_pdf);
                } else if (suffix.equals("txt")) {
                    listBinding.tvPic.setImageResource(R.drawable.home_txt);
                } else if (suffix.equals("png") || suffix.equals("jpg") || suffix.equals("jpeg")) {
                    listBinding.tvPic.setImageResource(R.drawable.home_pictrue);
                } else if (suffix.equals("doc") || suffix.equals("docx")) {
                    listBinding.tvPic.setImageResource(R.drawable.home_word);
                } else if (suffix.equals("xls") || suffix.equals("xlsx")) {
                    listBinding.tvPic.setImageResource(R.drawable.home_word);
                } else {
                    listBinding.tvPic.setVisibility(View.GONE);
                }
            }
        }
        listBinding.tvName.setText(bean.getFileName());
        listBinding.llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calls.onItemClick(listBinding, bean);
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

    public interface Calls {
        void onItemClick(AdapterListBinding binding, FileInfo data);
    }

    public Calls calls;

    public void onItemClick(Calls calls) {
        this.calls = calls;
    }


}
