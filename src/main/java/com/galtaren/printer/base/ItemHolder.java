/*
 * Wraps one row's data binding so the row's views can be reached again whenever the holder is
 * rebound.
 */
package com.galtaren.printer.base;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView holder of one row's binding.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    private ViewDataBinding binding;

    public ItemHolder(ViewDataBinding binding) {
        // The binding's root becomes this holder's itemView, so the row shown and the binding kept
        // always refer to the same inflated layout.
        super(binding.getRoot());
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
