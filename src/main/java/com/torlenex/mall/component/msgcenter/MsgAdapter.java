package com.torlenex.mall.component.msgcenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.base.utils.DateUtils;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.model.MessageConstants;
import com.obveren.shopping.model.MessageTemplateModel;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MsgAdapter extends RecyclerView.Adapter {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    List<MessageConstants> items = new ArrayList<>();

    public MsgAdapter() {
        super();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        bindViewHolder((CoreViewHolder) viewHolder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    @NonNull
    public CoreViewHolder createHolder(@NonNull ViewGroup parent, int type) {
        if (type == 1) {
            return new MsgViewHolder(parent);
        } else if (type == 2) {
            return new ConsultTimeViewHolder(parent);
        } else {
            return new CustomerServiceViewHolder(parent);
        }
    }

    public void bindViewHolder(@NonNull CoreViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            ((MsgViewHolder) holder).bind(position, (MessageTemplateModel) items.get(position).payload);
        } else if (getItemViewType(position) == 3) {
            ((CustomerServiceViewHolder) holder).bind(position, (List<WebChatMsgModel>) items.get(position).payload);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if ("notification".equals(items.get(position).category)) {
            return 1;
        } else if ("consult_time".equals(items.get(position).category)) {
            return 2;
        } else if ("customer_service".equals(items.get(position).category)) {
            return 3;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<MessageConstants> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public static String formatTime(String time) {
        String timeS = "";
        try {
            if (DateUtils.isToday(time)) {
                Calendar calendar = DateUtils.parseToCalendar(time);
                timeS = calendar.get(Calendar.MINUTE) < 10 ? calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            } else if (DateUtils.isYesterday(time)) {
                timeS = "昨天";
            } else {
                timeS = DateUtils.formatWith(time, dateFormat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeS;
    }

    public static String formatRelativeTime(long duration) {
        String timeS = "";
        Long currentTime = System.currentTimeMillis() - duration;
        Long minute = currentTime / (60 * 1000);
        if (minute < 1) {
            timeS = "刚刚";
        } else if (minute >= 1 && minute < 60) {
            timeS = minute + "分钟前";
        } else if (minute >= 60 && minute < 720) {
            timeS = (minute / 60) + "小时前";
        } else {
            timeS = dateFormat.format(duration);
        }
        return timeS;
    }
}
