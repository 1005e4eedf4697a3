/*
 * Fills a fragment's toolbar, looked up in its root view by fixed ids, with a title, a back or
 * close action and, in some variants, a right text or icon button. The back button either calls
 * the activity's onBackPressed, finishes the activity, or hands the click to the fragment. Because
 * the fragment is passed as a click listener, BaseFragment implements View.OnClickListener and
 * receives taps on the right-side buttons, telling them apart by view id. The root view must
 * already exist and hold these ids, or findViewById returns null and the calls throw.
 */
package com.obveren.base.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.base.BaseFragment;

/**
 * 有统一的返回按钮
 */
public class ToolbarHelper {

    /**
     * Back goes through the host activity's onBackPressed, so getActivity() must be non-null when
     * the button is tapped.
     */
    public static void setTitleWithBack(String title, final BaseFragment fragment){
        View rootView = fragment.getRootView();

        TextView titleTextView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleTextView.setText(title);

        View backBtn = rootView.findViewById(R.id.toolbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.getActivity().onBackPressed();
            }
        });
    }

    /**
     * Same toolbar, but the button finishes the whole activity instead of stepping back.
     */
    public static void setTitleWithClose(String title, final BaseFragment fragment){
        View rootView = fragment.getRootView();

        TextView titleTextView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleTextView.setText(title);

        rootView.findViewById(R.id.toolbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.getActivity().finish();
            }
        });

    }

    /**
     * Back still goes to the activity; taps on the right text reach the fragment's onClick with
     * the toolbar_right_txt view.
     */
    public static void setTitleWithRightText(String title, String rightText, final BaseFragment fragment){
        View rootView = fragment.getRootView();

        TextView titleTextView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleTextView.setText(title);

        View backBtn = rootView.findViewById(R.id.toolbar_back_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { fragment.getActivity().onBackPressed();
            }
        });

        TextView rightTxtBtn = (TextView) rootView.findViewById(R.id.toolbar_right_txt);
        rightTxtBtn.setText(rightText);
        rightTxtBtn.setOnClickListener(fragment);
        rightTxtBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Both back and right text taps go to the fragment, which must handle toolbar_back_btn itself;
     * nothing navigates back by default.
     */
    public static void setTitleWithRightAction(String title, String rightText, BaseFragment fragment){
        View rootView = fragment.getRootView();

        TextView titleTextView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleTextView.setText(title);

        View backBtn = rootView.findViewById(R.id.toolbar_back_btn);

        backBtn.setOnClickListener(fragment);

        TextView rightTxtBtn = (TextView) rootView.findViewById(R.id.toolbar_right_txt);
        rightTxtBtn.setText(rightText);
        rightTxtBtn.setOnClickListener(fragment);
        rightTxtBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The icon is set on toolbar_img, but the click listener is on toolbar_right, so both are made
     * visible and taps on that container reach the fragment.
     */
    public static void setTitleWithRightIcon(String title, int imgResId, final BaseFragment fragment) {
        View rootView = fragment.getRootView();

        TextView titleTextView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleTextView.setText(title);

        View backBtn = rootView.findViewById(R.id.toolbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.getActivity().onBackPressed();
            }
        });

        ImageView imgBtn = (ImageView) rootView.findViewById(R.id.toolbar_img);

        imgBtn.setImageResource(imgResId);
        imgBtn.setVisibility(View.VISIBLE);
        View rightBtn = rootView.findViewById(R.id.toolbar_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(fragment);
    }
}
