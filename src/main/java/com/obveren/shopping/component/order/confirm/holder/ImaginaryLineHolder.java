/*
 * Inflates a fixed line row from its layout; it holds no views or data to bind.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;

public class ImaginaryLineHolder extends CoreViewHolder {
    public ImaginaryLineHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_red_blue_imaginary_line, parent, false));
    }
}
