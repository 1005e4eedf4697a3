/*
 * Inflates the logistics row and caches its status, time and detail-arrow views.
 */
package com.obveren.shopping.component.order.detail.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;

public class LogisticsInfoHolder extends CoreViewHolder {
    private TextView logisticsStatus; //tvLogisticsStatus
    private TextView logisticsTime; //tvLogisticsTime
    private ImageView goLogisticsIcon;// ivGoLogisticsDetail

    public LogisticsInfoHolder(ViewGroup parent) {
        // The layout is inflated against parent so it gets that parent's layout params, but
        // attachToRoot is false; attaching the view is left to whatever adds the holder.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_detail_logisitice_info, parent, false));
        logisticsStatus = (TextView) findViewById(R.id.tvLogisticsStatus);
        logisticsTime = (TextView) findViewById(R.id.tvLogisticsTime);
        goLogisticsIcon = (ImageView) findViewById(R.id.ivGoLogisticsDetail);
    }

    public void bindLogistics(int position) {

    }
}
