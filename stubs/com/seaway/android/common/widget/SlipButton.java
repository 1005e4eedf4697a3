package com.seaway.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Stand-in for the seaway common-widget slip button (com.seaway.android.common.widget), which no registry
 * serves: an on/off switch; isChosen reads its state and setHistoryChosen sets it.
 */
public class SlipButton extends Switch {

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChosen() {
        return isChecked();
    }

    public void setHistoryChosen(boolean chosen) {
        setChecked(chosen);
    }
}
