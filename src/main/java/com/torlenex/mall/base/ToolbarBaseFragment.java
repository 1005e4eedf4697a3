/*
 * Fragment with a fixed toolbar layout: back button, title, right button and image around a
 * content frame that subclasses fill with setContentView. onCreateView replaces the parent version
 * entirely, so neither the inflater helper nor initViews runs here, and the toolbar setters work
 * only after onCreateView has assigned their views.
 */
package com.torlenex.mall.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.utils.ReturnButtonBinder;
import com.torlenex.mall.R;

public class ToolbarBaseFragment extends ModuleBaseFragment {

    private FrameLayout content;
    protected ImageView layoutBack;
    private TextView title;
    protected ImageView rightImg;
    protected Button rightBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        containerId = container.getId();
        rootView = inflater.inflate(R.layout.app_fragment_web_base, container, false);
        rootView.setClickable(true);

        layoutBack = (ImageView) findViewById(R.id.title_back);
        layoutBack.setImageResource(R.drawable.base_toolbar_back);
        ReturnButtonBinder.bind(layoutBack);
        title = (TextView) findViewById(R.id.titleTxt);
        rightBtn = (Button) findViewById(R.id.rightBtn);
        rightImg = (ImageView) findViewById(R.id.rightImg);
        content = (FrameLayout) findViewById(R.id.frg_base_content);

        // The layout is inflated with attachToRoot false; if the root still has a parent, that
        // parent is cleared of all its children.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The base version always allows closing; subclasses can override it.
     */
    protected boolean shouldClose() {

        return true;
    }

    public void setContentView(View v) {
        // Replaces whatever the content frame held before, so only one content view is shown.
        content.removeAllViews();
        content.addView(v);
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr == null ? "" : titleStr);
    }

    public void setRightBtnTxt(int rightRes, String btnText) {
        // Non-null text sets the label and leaves the background alone; null uses rightRes as the
        // background instead. Either way the button becomes visible.
        if (btnText != null) {
            rightBtn.setText(btnText);
        } else {
            rightBtn.setBackgroundResource(rightRes);
        }
        rightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightBtnTxtcolor(int color) {
        rightBtn.setTextColor(color);
    }

    public void setRightBtnListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }
}
