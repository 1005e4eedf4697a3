/*
 * Cycles notice messages through a single view. Each message slides in and fades in, stays for
 * about two seconds, then slides out and fades out before the next one is shown. texts and notices
 * are parallel lists read through the shared index: the string gives the message, and the notice
 * gives the icon type and creation time. When index passes the last text, the listener is told and
 * index resets to zero. Nothing more is shown until start or showCurrentNotice is called again.
 */
package com.torlenex.mall.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlenex.mall.R;
import com.torlenex.mall.model.InvestRecord;

import java.util.ArrayList;
import java.util.List;

public class ScrollingNoticeView {

    public interface CycleListener {
        void onCycleFinished();
    }

    /**
     * texts.size() sets the length of a cycle, so notices needs at least as many entries.
     */
    private List<String> texts = new ArrayList<>();
    private List<InvestRecord> notices;
    private View contentView; //滚动区域的最外层视图
    private TextView textView;  // 显示文字的 View
    private ImageView iconView;
    /**
     * Read by showCurrentNotice and advanced only when an exit animation ends.
     */
    private int index = 0;
    private CycleListener listener;

    /**
     * Holds the last parsed createTime, used as seconds since the epoch.
     */
    private long startTime = 0;

    public ScrollingNoticeView(List<String> texts, List<InvestRecord> notices, View contentView, TextView textView, ImageView iconView) {
        this.texts = texts;
        this.notices = notices;
        this.contentView = contentView;
        this.textView = textView;
        this.iconView = iconView;
    }

    public void setListener(CycleListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the notice at the current index: 0 on first use and after each finished cycle.
     */
    public void start() {
        showCurrentNotice();
    }

    public void showCurrentNotice() {
        contentView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(notices.get(index).productType)) {
            setIconForType(notices.get(index).productType);
        }

        if (!TextUtils.isEmpty(notices.get(index).createTime)) {
            // Example: a notice created 90 seconds ago shows "90秒前，" before its text. A
            // non-numeric createTime throws NumberFormatException.
            startTime = Long.parseLong(notices.get(index).createTime);
            long secondsAgo = System.currentTimeMillis() / 1000 - startTime;
            textView.setText(secondsAgo + "秒前，" + texts.get(index));
        } else {
            textView.setText(texts.get(index));
        }

        // 进场执行的动画
        ObjectAnimator transAin = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY() + 50, contentView.getTranslationY());
        // Together with the translation above, moves the view up from 50 px below its current
        // offset while fading it in over 500 ms.
        ObjectAnimator alphaAin = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
        AnimatorSet setAin = new AnimatorSet();
        setAin.play(transAin).with(alphaAin);
        setAin.setDuration(500);
        setAin.start();

        // The Handler uses the calling thread's looper, so this must run on a looper thread. The
        // 2000 ms delay counts from the start of the entry animation, leaving about 1.5 s fully
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //离场执行的动画
                ObjectAnimator transAout = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(), contentView.getTranslationY() - 50, contentView.getTranslationY());
                // The view rises 50 px and returns while alpha drops to 0 and stays there. It ends
                // invisible at its original offset, ready for the next entry animation.
                ObjectAnimator alphaAout = ObjectAnimator.ofFloat(contentView, "alpha", 1, 0, 0);
                AnimatorSet setout = new AnimatorSet();
                setout.play(transAout).with(alphaAout);
                setout.setDuration(1000);
                setout.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        index++;
                        // The listener is called without a null check, so it must be set before a
                        // cycle completes.
                        if (index >= texts.size()) {
                            listener.onCycleFinished();
                            index = 0;
                        } else {
                            // showCurrentNotice sets the icon and text again, adding the time
                            // prefix when createTime is present.
                            if (!TextUtils.isEmpty(notices.get(index).productType)) {
                                setIconForType(notices.get(index).productType);
                            }

                            textView.setText(texts.get(index));
                            showCurrentNotice();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                setout.start();
            }
        }, 2000);
    }

    /**
     * Several codes share an icon; for example, "1" and "11" both show the same one. An unknown
     * code leaves the previous icon in place.
     */
    private void setIconForType(String productType) {
        switch (productType) {
            case "1":
                iconView.setImageResource(R.drawable.app_lezhuan);
                break;
            case "3":
                iconView.setImageResource(R.drawable.app_icun);
                break;
            case "uxuan":
                iconView.setImageResource(R.drawable.app_uxuan);
                break;
            case "4":
                iconView.setImageResource(R.drawable.app_uxuan);
                break;
            case "11":
                iconView.setImageResource(R.drawable.app_lezhuan);
                break;
            case "icun":
                iconView.setImageResource(R.drawable.app_icun);
                break;
            case "2":
                iconView.setImageResource(R.drawable.app_equ);
                break;
            case "0":
                iconView.setImageResource(R.drawable.app_sanbiao);
                break;
            case "5":
                iconView.setImageResource(R.drawable.app_lexiang);
                break;
            case "8":
                iconView.setImageResource(R.drawable.app_xinshou);
                break;
            default:
                break;
        }
    }

}
