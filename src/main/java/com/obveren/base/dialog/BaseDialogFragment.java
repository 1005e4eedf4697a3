package com.obveren.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog fragment built from a layout: a subclass gives the style, theme and layout, places the
 * window through setParams, binds its views in initData, and decides in onDialogBack what the
 * Back key does.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * One of DialogFragment's STYLE_ values.
     */
    protected abstract int setDialogStytle();

    protected abstract int setDialogTheme();

    protected abstract int getLayoutResId();

    /**
     * Changes the dialog window's size, position and gravity.
     */
    protected abstract void setParams(WindowManager.LayoutParams params);

    protected abstract void initData(View rootView);

    /**
     * Back was pressed while the dialog shows; the dialog closes only if this dismisses it.
     */
    protected abstract void onDialogBack();

    protected abstract void onDialogDismiss();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(setDialogStytle(), setDialogTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        initData(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            setParams(params);
            window.setAttributes(params);
        }
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        onDialogBack();
                    }
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogDismiss();
    }
}
