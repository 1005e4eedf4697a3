/*
 * Presents a bottom sheet with two checkboxes, online and offline payment, that behave as an
 * exclusive pair. The initial choice comes from the boolean argument. Tapping either box sets the
 * other to the opposite state, reports whether online is now chosen to the registered
 * PayWayListener, and closes the dialog.
 */
package com.obveren.shopping.component.order.confirm;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obveren.base.dialog.BaseDialogFragment;
import com.obveren.shopping.R;

public class SelectPayWayDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView ivClose;
    private CheckBox cbOnline;
    private CheckBox cbOff;
    private PayWayListener mListener;
    private static final String DATA = "data";
    /**
     * initData overwrites this whenever arguments exist, and newInstance always supplies them.
     */
    private boolean isOnLine = true;

    public static SelectPayWayDialog newInstance(boolean onLine) {
        SelectPayWayDialog selectPayWayDialog = new SelectPayWayDialog();
        Bundle args = new Bundle();
        args.putBoolean(DATA, onLine);
        selectPayWayDialog.setArguments(args);
        return selectPayWayDialog;
    }

    @Override
    protected int setDialogTheme() {
        return R.style.ShoppingOrderDialogTheme;
    }

    @Override
    protected int setDialogStytle() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shopping_dialog_select_pay_way;
    }

    @Override
    protected void setParams(WindowManager.LayoutParams wlp) {
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void initData(View view) {
        if (getArguments() != null) {
            isOnLine = getArguments().getBoolean(DATA, false);
        }
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        cbOnline = (CheckBox) view.findViewById(R.id.cbOnline);
        cbOff = (CheckBox) view.findViewById(R.id.cbOff);
        cbOnline.setOnClickListener(this);
        cbOff.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        cbOnline.setChecked(isOnLine);
        // The two boxes start out opposite each other, so exactly one is checked.
        cbOff.setChecked(!isOnLine);
    }

    @Override
    protected void onDialogBack() {
        dismiss();
    }

    @Override
    protected void onDialogDismiss() {

    }

    /**
     * The CheckBox has already toggled when this runs. Tapping a checked online box unchecks it,
     * which checks offline and reports false. mListener is called without a null check, so
     * setPayWayDialogListener has to run before the user can tap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cbOnline) {
            if (cbOnline.isChecked()) {
                cbOff.setChecked(false);
            } else {
                cbOff.setChecked(true);
            }
            mListener.onPayWayChanged(cbOnline.isChecked());
        } else if (v.getId() == R.id.cbOff) {
            if (cbOff.isChecked()) {
                cbOnline.setChecked(false);
            } else {
                cbOnline.setChecked(true);
            }
            // The report is always about online, so the offline box's state is inverted here.
            mListener.onPayWayChanged(!cbOff.isChecked());
        }
        // Every click on a registered view, including the close icon, dismisses the dialog. A
        // close tap dismisses without notifying the listener.
        dismiss();
    }
    /**
     * 设置支付方式监听器
     */
    public void setPayWayDialogListener(PayWayListener listener) {
        mListener = listener;
    }
    /**
     * isOnline is true when the online box is checked after the tap.
     */
    public interface PayWayListener {
        void onPayWayChanged(boolean isOnline);
    }
}
