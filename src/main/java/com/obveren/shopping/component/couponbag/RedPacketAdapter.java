/*
 * Shows red packets in a RecyclerView, one row per packet with no footer, and opens a detail
 * dialog from each row. The status string arrives with every setPackets or addPackets call and
 * applies to all rows. bindItemViewHolder first compares the packet's currentTime with
 * useStartTime to mark packets not yet started; only for started packets does it use status to
 * choose the effective or expired style. The holder's two style methods recolour the same text
 * views, and a tap passes the row's packet to RedPacketDetailDialog.
 */
package com.obveren.shopping.component.couponbag;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.utils.DateUtils;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.RedPacketsBean;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RedPacketAdapter extends RecyclerView.Adapter {

    /**
     * Only "1" gives started packets the effective style. Each setPackets or addPackets call
     * overwrites this value for every row, including rows already shown.
     */
    private String status = "1";
    private List<RedPacketsBean> packets = new ArrayList<>();

    public RedPacketAdapter() {
    }

    /**
     * Replaces the list and the status together, then redraws.
     */
    public void setPackets(String status, List<RedPacketsBean> packets) {
        this.status = status;
        this.packets = packets;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list but also replaces status for the rows already present, since
     * notifyDataSetChanged rebinds them all.
     */
    public void addPackets(String status, List<RedPacketsBean> packets) {
        this.status = status;
        this.packets.addAll(packets);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packets.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public CoreViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RedPacketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_red_packets, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CoreViewHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull CoreViewHolder holder, int position) {
        RedPacketViewHolder viewHolder = (RedPacketViewHolder) holder;
        RedPacketsBean packet = packets.get(position);
        // The checkbox in this row layout is hidden for every row in this list.
        viewHolder.checkBox.setVisibility(View.GONE);
        // Concatenating with an empty string turns deductMoney into its text form before display.
        viewHolder.money.setText(packet.deductMoney + "");
        viewHolder.ruleOne.setText(packet.applyText);

        // The icon appears only when applyText is non-empty, as judged by
        // CollectionUtils.isNotEmpty.
        if (CollectionUtils.isNotEmpty(packet.applyText)) {
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }

        viewHolder.title.setText(packet.name);

        //早于有效期开始时间，显示未生效
        Long timeLimit = DateUtils.parseDefaultToMillis(packet.currentTime);
        Long curTime = DateUtils.parseDefaultToMillis(packet.useStartTime);
        // timeLimit holds currentTime and curTime holds useStartTime, both parsed to millis. A
        // negative difference means the current time is before the start. For example, current
        // 1000 and start 5000 give -4000, so the row gets the not-yet-effective style.
        if (timeLimit - curTime < 0) {
            viewHolder.setIneffectiveStyle(true);
        } else if (status.equals("1")) {
            viewHolder.setEffectiveStyle();
        } else {
            viewHolder.setIneffectiveStyle(false);
        }
        // Dates are shown as yy/MM/dd HH:mm, without seconds.
        viewHolder.validityStart.setText(DateUtils.reformatDefault(packet.useStartTime, "yy/MM/dd HH:mm"));
        viewHolder.validityEnd.setText(DateUtils.reformatDefault(packet.useEndTime, "yy/MM/dd HH:mm"));

        viewHolder.openDetail.setVisibility(View.VISIBLE);
        // The listener captures this row's packet and builds the dialog with the holder's
        // mContext.
        viewHolder.openDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RedPacketDetailDialog(viewHolder.mContext, packet).show();
            }
        });
    }

    class RedPacketViewHolder extends CoreViewHolder {
        private TextView moneyMark = findViewById(R.id.tvMoneyMark);
        private TextView money = findViewById(R.id.tvMoney);
        private TextView title = findViewById(R.id.tvTitle);
        private CheckBox checkBox = findViewById(R.id.cbCheck);
        private TextView ruleOne = findViewById(R.id.tvRuleOne);
        private TextView validText = findViewById(R.id.tvValid);
        private TextView openDetail = findViewById(R.id.tvOpenDatail);
        private ImageView icon = findViewById(R.id.iv1);
        private TextView validityTime1 = findViewById(R.id.tvValidityTime1);
        private TextView validityStart = findViewById(R.id.tvValidityTimeStart);
        private TextView validityTime2 = findViewById(R.id.tvValidityTime2);
        private TextView validityEnd = findViewById(R.id.tvValidityTimeEnd);

        public RedPacketViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Sets every colour that setIneffectiveStyle changes, including both validity dates and
         * validText, so a recycled row coming from an inactive state is fully restored.
         */
        public void setEffectiveStyle() {
            moneyMark.setTextColor(Color.parseColor("#e60a30"));
            money.setTextColor(Color.parseColor("#e60a30"));
            title.setTextColor(Color.parseColor("#353535"));
            ruleOne.setTextColor(Color.parseColor("#999999"));

            validityTime1.setTextColor(Color.parseColor("#999999"));
            validityStart.setTextColor(Color.parseColor("#999999"));
            validityTime2.setTextColor(Color.parseColor("#999999"));
            validityEnd.setTextColor(Color.parseColor("#999999"));

            validText.setTextColor(Color.parseColor("#27a1E5"));
            validText.setText("已生效");
        }

        /**
         * When isUnEffective is true the packet has not started: the label reads 未生效 and both
         * dates turn rose_red. When false the packet has expired: the label reads 已失效 in the same
         * blue as the effective label, and the dates are grey.
         */
        private void setIneffectiveStyle(boolean isUnEffective) {
            moneyMark.setTextColor(Color.parseColor("#c9c9c9"));
            money.setTextColor(Color.parseColor("#c9c9c9"));
            title.setTextColor(Color.parseColor("#c9c9c9"));
            ruleOne.setTextColor(Color.parseColor("#c9c9c9"));

            validText.setTextColor(Color.parseColor("#c9c9c9"));
            validityTime1.setTextColor(Color.parseColor("#c9c9c9"));
            validityTime2.setTextColor(Color.parseColor("#c9c9c9"));
            if (isUnEffective) {
                validText.setText("未生效");
                validityStart.setTextColor(ContextCompat.getColor(mContext, R.color.rose_red));
                validityEnd.setTextColor(ContextCompat.getColor(mContext, R.color.rose_red));
            } else {
                validText.setText("已失效");
                // This overrides the grey set on validText above, so it must come after that call.
                validText.setTextColor(Color.parseColor("#27a1E5"));
                validityStart.setTextColor(Color.parseColor("#c9c9c9"));
                validityEnd.setTextColor(Color.parseColor("#c9c9c9"));
            }

        }
    }

}
