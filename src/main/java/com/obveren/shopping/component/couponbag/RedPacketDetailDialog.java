/*
 * A bottom-styled dialog that shows a red packet's name and its use records. The constructor
 * stores the packet and builds the view at once. It then shows either a RecyclerView backed by
 * DetailAdapter or a no-data view when records is empty. DetailAdapter reads records and
 * deductMoney through the dialog's packet field, so setupView assigns that field before attaching
 * the adapter.
 */
package com.obveren.shopping.component.couponbag;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.RedPacketsBean;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RedPacketDetailDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for DetailAdapter, which inflates its row layouts from it.
     */
    private Context context;
    private RedPacketsBean packet;

    public RedPacketDetailDialog(@NonNull final Context context,RedPacketsBean packet) {
        super(context, R.style.ShoppingDialogBottomTheme);
        setupView(context,packet);
    }

    private void setupView(Context context, RedPacketsBean packet) {
        this.context = context;
        this.packet = packet;
        setContentView(R.layout.shopping_dialog_red_packet_details);
        TextView title = (TextView) findViewById(R.id.red_packet_details_title);
        title.setText(packet.name);

        final RecyclerView detailsView = (RecyclerView) findViewById(R.id.red_packet_details_recyclerview);
        // CollectionUtils.isNotEmpty decides between the list and the no-data view; exactly one of
        // the two is made visible.
        if (!CollectionUtils.isNotEmpty(packet.records)) {
            detailsView.setVisibility(View.GONE);
            findViewById(R.id.red_packet_details_of_no_data).setVisibility(View.VISIBLE);
        } else {
            detailsView.setVisibility(View.VISIBLE);
            detailsView.setLayoutManager(new LinearLayoutManager(context));
            // Attached only after this.packet is assigned at the top of setupView, because
            // getItemCount reads packet.records.
            detailsView.setAdapter(new DetailAdapter());
            findViewById(R.id.red_packet_details_of_no_data).setVisibility(View.GONE);
        }

        findViewById(R.id.red_packet_details_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close view is the only view registered with this listener.
        if (v.getId() == R.id.red_packet_details_close) {
            dismiss();
        }
    }

    class DetailAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public DetailItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new DetailItemViewHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_adapter_red_packet_details, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((DetailItemViewHolder) holder, position);
        }

        public void bindItemViewHolder(DetailItemViewHolder holder, int position) {
            // Each record is shown by its first non-empty time field, in the order usedTime,
            // cancelTime, expireTime. A record with none of them leaves the row's texts as they
            // were.
            RedPacketsBean.UseRecord detail = packet.records.get(position);
            if (CollectionUtils.isNotEmpty(detail.usedTime)) {
                // A use subtracts the packet's full deductMoney; for example, deductMoney 5 shows
                // -￥5.
                holder.itemId.setText("订单号" + detail.orderNo + " 下单使用");
                holder.itemTime.setText(detail.usedTime);
                holder.itemMoney.setText("-￥" + packet.deductMoney);
            } else if (CollectionUtils.isNotEmpty(detail.cancelTime)) {
                holder.itemId.setText("订单号" + detail.orderNo + " 取消使用");
                holder.itemTime.setText(detail.cancelTime);
                // A cancelled use gives the same amount back, hence the plus sign.
                holder.itemMoney.setText("+￥" + packet.deductMoney);
            } else if (CollectionUtils.isNotEmpty(detail.expireTime)) {
                holder.itemId.setText("过期失效");
                holder.itemTime.setText(detail.expireTime);
                // Expiry is shown as a deduction of the same amount.
                holder.itemMoney.setText("-￥" + packet.deductMoney);
            }
        }

        @Override
        public int getItemCount() {
            // Runs only when records was non-empty at setup, since the adapter is attached only in
            // that case.
            return packet.records.size();
        }
    }

    class DetailItemViewHolder extends CoreViewHolder {
        private TextView itemId;
        private TextView itemTime;
        private TextView itemMoney;

        /**
         * This holder looks up its three views in the constructor, right after super(itemView).
         */
        public DetailItemViewHolder(View itemView) {
            super(itemView);
            itemId = (TextView) findViewById(R.id.red_packet_details_item_id);
            itemTime = (TextView) findViewById(R.id.red_packet_details_item_time);
            itemMoney = (TextView) findViewById(R.id.red_packet_details_item_money);
        }
    }

    private String formatTime(long time) {
        Date d = new Date(time);
        SimpleDateFormat sdl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdl.format(d);
    }
}
