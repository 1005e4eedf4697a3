/*
 * Centered, wrap-content dialog that asks the user to create a shipping address. It is built from
 * an area name and the number of existing addresses. With no area, only the button text changes to
 * "去创建" in bold. With an area, the title becomes a sentence naming it in bold and the button reads
 * "去新建". Confirm dismisses the dialog and opens AddAddressFragment with the address count, and
 * cancel just dismisses it.
 */
package com.obveren.shopping.component.order.confirm;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.dialog.BaseDialogFragment;
import com.obveren.shopping.R;
import com.obveren.shopping.component.address.AddAddressFragment;
import com.torlenex.amdroid.tools.CollectionUtils;

public class OrderConfirmAddressDialog extends BaseDialogFragment {
    /**
     * Bundle keys for the area name and address count, written by newInstance and read in
     * initData.
     */
    public static final String AREA = "area";
    public static final String SIZE = "AddressSize";
    private String mArea;
    private int mAddressSize;
    private TextView tvTitle, tvCancle, tvSure;

    public static OrderConfirmAddressDialog newInstance(String area, int addressSize) {
        Bundle bundle = new Bundle();
        OrderConfirmAddressDialog fragment = new OrderConfirmAddressDialog();
        bundle.putString(AREA, area);
        bundle.putInt(SIZE, addressSize);
        fragment.setArguments(bundle);
        return fragment;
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
        return R.layout.shopping_dialog_null_address;
    }

    @Override
    protected void setParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
    }

    @Override
    protected void initData(View view) {
        if (getArguments() != null) {
            mArea = getArguments().getString(AREA);
            mAddressSize = getArguments().getInt(SIZE);
        }
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvCancle = (TextView) view.findViewById(R.id.tvCancle);
        tvSure = (TextView) view.findViewById(R.id.tvSure);

        // Covers both a null and an empty area. The title then stays as the layout defines it.
        if (!CollectionUtils.isNotEmpty(mArea)) {
            tvSure.setText("去创建");
            tvSure.getPaint().setFakeBoldText(true);
        } else {
            String areaTitle = "您在浏览商品的过程中选择了" + mArea + "，若确认配送到该地区请重新建一个收货地址";
            Spannable wordToSpan = new SpannableString(areaTitle);
            // The color spans the whole sentence. The bold span starts after the 13-character
            // prefix and covers just the area. Example: area "上海" (length 2) is bolded over 13 to
            // 15.
            wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, wordToSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), "您在浏览商品的过程中选择了".length(), "您在浏览商品的过程中选择了".length() + mArea.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(wordToSpan);
            tvSure.setText("去新建");
        }
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address count is passed on to AddAddressFragment. The context check skips
                // the navigation if the dialog no longer has one.
                dismiss();
                if (getContext() != null) {
                    FragmentHostActivity.startFragment(getContext(),
                            AddAddressFragment.newFragmentOrderConfir(mAddressSize));
                }
            }
        });
    }

    @Override
    protected void onDialogDismiss() {
        // Dismiss requests from the base dialog close the fragment through dismiss().
        dismiss();
    }

    @Override
    protected void onDialogBack() {

    }

}
