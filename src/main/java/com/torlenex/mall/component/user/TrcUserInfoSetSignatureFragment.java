/*
 * Lets the user edit a personal signature of at most 30 characters. initViews fills the clearable
 * field from the arguments, draws the remaining-character counter, and only then attaches the
 * watcher so that every later edit recomputes the count, which turns red once it is negative. The
 * update button rejects text over the limit; otherwise it sends the text as the motto field.
 * Success closes the activity, and failure shows the server message.
 */
package com.torlenex.mall.component.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.http.HttpBodyBuilder;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ModuleBaseFragment;
import com.torlenex.mall.utils.annotation.ClickId;
import com.torlenex.mall.utils.annotation.LayoutId;
import com.torlenex.mall.utils.annotation.ViewId;

/**
 * 设置个人信息 个性签名
 */
@LayoutId(R.layout.app_frg_trc_user_info_set_signature)
public class TrcUserInfoSetSignatureFragment extends ModuleBaseFragment implements View.OnClickListener {

    public static final String KEY_SIGNATURE = "signature";
    /**
     * Maximum signature length, shared by the live counter and the submit check.
     */
    private static final int LIMIT_CHART = 30;

    @ViewId(R.id.et_signature)
    private ClearEditText etSignature;

    @ViewId(R.id.limitChart)
    private TextView tvLimitChart;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        etSignature.setClearIcon(true);
        etSignature.setText(getArguments().getString(KEY_SIGNATURE));
        // Called once by hand because the watcher is attached on the next line and never sees the
        // prefilled text.
        calculateChart();
        etSignature.addTextChangedListener(textWatcher);
        changeFocus();
        ReturnButtonBinder.bind(findViewById(R.id.btn_return));
    }

    /**
     * Only onTextChanged does work: each keystroke, paste or clear recomputes the counter.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            calculateChart();
        }
    };

    /**
     * Shows LIMIT_CHART minus the current length: empty text shows 30 in grey, 25 characters show
     * 5 in grey, and 33 characters show -3 in red.
     */
    private void calculateChart() {
        String etSignatureStr = etSignature.getText().toString();
        if (etSignatureStr.isEmpty()) {
            tvLimitChart.setText(LIMIT_CHART + "");
            tvLimitChart.setTextColor(Color.parseColor("#c9c9c9"));
        } else {
            int size = etSignatureStr.length();
            tvLimitChart.setText((LIMIT_CHART - size) + "");
            // Parses back the number just written to choose the colour; 0 stays grey because
            // exactly 30 characters is still allowed.
            if (Integer.parseInt(tvLimitChart.getText().toString()) >= 0) {
                tvLimitChart.setTextColor(Color.parseColor("#c9c9c9"));
            } else {
                tvLimitChart.setTextColor(Color.parseColor("#ff0000"));
            }
        }
    }

    @ClickId(R.id.update_btn)
    private void onClickSetSignature(View v) {
        final String signature = etSignature.getText().toString();
        // Only text longer than 30 is blocked; an empty signature passes and is submitted as an
        // empty motto.
        if (!signature.isEmpty() && signature.length() > LIMIT_CHART) {
            ToastUtil.show("不能超过" + LIMIT_CHART + "个字!");
            return;
        }
        showLoadingDialog();
        // Unlike the nickname screen, this overload takes a body built with HttpBodyBuilder, and
        // the callback is typed DefaultInstance rather than MemberInfoModel.
        this.run(AccountApi.updateMemberInfo(HttpBodyBuilder.of("motto", signature).build()),
                new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance memberInfo) {
                        // Dismissed in both callbacks so the dialog closes whatever the outcome.
                        dismissLoadingDialog();
                        ToastUtil.show("个性签名修改成功!");
                        finishActivity();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        dismissLoadingDialog();
                        ToastUtil.show(message);
                    }
                });
    }

    /**
     * Factory placing the current signature under KEY_SIGNATURE for initViews to read.
     */
    public static TrcUserInfoSetSignatureFragment newInstance(String signature) {
        Bundle bundle = new Bundle(1);
        bundle.putString(KEY_SIGNATURE, signature);
        TrcUserInfoSetSignatureFragment fragment = new TrcUserInfoSetSignatureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 修改焦点
     */
    private void changeFocus() {
        String text = etSignature.getText().toString();
        try {
            // Puts the cursor after existing text; empty text is skipped and exceptions are
            // reported, not thrown.
            if (!TextUtils.isEmpty(text)) {
                if (text.length() > 0) {
                    etSignature.setSelection(text.length());
                }
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

}
