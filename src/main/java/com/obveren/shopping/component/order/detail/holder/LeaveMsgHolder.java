/*
 * Shows an optional order message as a prefixed text line beside an icon, with a divider.
 */
package com.obveren.shopping.component.order.detail.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.torlenex.amdroid.tools.CollectionUtils;

public class LeaveMsgHolder extends CoreViewHolder {
    private View line;
    private ImageView leaveMsgIcon; //ivLeaveMsg
    private TextView leaveMsgText; //tvLeaveMsg

    public LeaveMsgHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_detail_leave_msg, parent, false));
        line = findViewById(R.id.VLine);
        leaveMsgIcon = (ImageView) findViewById(R.id.ivLeaveMsg);
        leaveMsgText = (TextView) findViewById(R.id.tvLeaveMsg);
    }

    /**
     * A null or empty message hides the divider, icon and text together. Otherwise all three show
     * and the text is the fixed label followed by the message. Because both cases are handled, a
     * rebound holder never keeps an earlier row's state.
     */
    public void bindLeaveMsg(int position, String leaveMsg) {
        if (CollectionUtils.isNotEmpty(leaveMsg)) {
            setVisiable(line, leaveMsgIcon, leaveMsgText);
            leaveMsgText.setText("留言：" + leaveMsg);
        } else {
            setGone(line, leaveMsgIcon, leaveMsgText);
        }
    }
}
