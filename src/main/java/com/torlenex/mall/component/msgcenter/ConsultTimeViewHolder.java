package com.torlenex.mall.component.msgcenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.torlenex.mall.R;

public class ConsultTimeViewHolder extends CoreViewHolder {
    public ConsultTimeViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_recycle_item_consult_time, parent, false));
    }
}
