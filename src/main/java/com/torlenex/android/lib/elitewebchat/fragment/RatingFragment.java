/*
 * Shows a one-to-five star dialog for the chat id it was created with and sends the chosen score
 * on submit. The chat id is kept in the fragment arguments, so it is still there if the fragment
 * is recreated. The score goes out as a JSON message through ChatMessageSender, to WebChatHelper's
 * satisfaction server or, when that is empty, to getNgsAddr.
 */
package com.torlenex.android.lib.elitewebchat.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.torlenex.android.lib.elitewebchat.util.ChatMessageSender;
import com.torlenex.android.lib.elitewebchat.util.LogUtil;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;

import org.json.JSONObject;

/**
 * 聊天评价弹窗：一至五星，提交到评价服务器（未设置时为发送消息地址）
 */
public class RatingFragment extends DialogFragment {
    private static final String KEY_CHAT_ID = "chatId";

    /**
     * The chat id goes into the arguments rather than a field, so a fragment recreated by the
     * system still knows which chat to rate.
     */
    public static RatingFragment newInstance(long chatId) {
        RatingFragment fragment = new RatingFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_CHAT_ID, chatId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RatingBar ratingBar = new RatingBar(getActivity());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        // Starts at five stars and moves in whole stars only.
        ratingBar.setRating(5);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.addView(ratingBar);
        return new AlertDialog.Builder(getActivity())
                .setTitle("请对本次服务进行评价")
                .setView(layout)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bar can be dragged down to 0 stars; max raises that to 1, so 0
                        // becomes 1 while 3.0 becomes 3.
                        submit(Math.max(1, (int) ratingBar.getRating()));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private void submit(int rating) {
        String server = WebChatHelper.getInstance().getAppSatisfactionServer();
        // isEmpty treats null and "" alike, so either one falls back to the other address.
        if (TextUtils.isEmpty(server)) {
            server = WebChatHelper.getInstance().getNgsAddr();
        }
        try {
            // Sends e.g. {"type":"rating","chatId":42,"rating":4}; put declares a checked
            // JSONException, and any failure is only logged since the dialog has already closed.
            ChatMessageSender.send(server, new JSONObject().put("type", "rating")
                    .put("chatId", getArguments().getLong(KEY_CHAT_ID)).put("rating", rating), "感谢您的评价");
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }
}
