/*
 * Collects the delivery date, purchase date, contact name, contact phone and an optional remark
 * for a gift customization order, then submits them together with the gift list passed in through
 * the arguments. newInstance stores the list in the arguments bundle, and initViews reads it back
 * into mList, wires the views, creates the loading dialog and registers the clicks. Clicks on
 * either date row open a date picker, the commit button runs check, and the phone button opens a
 * dial dialog. check validates the fields in a fixed order and calls uploadGiftInfo only when
 * every check passes; uploadGiftInfo closes the host activity once the server accepts the order.
 */
package com.obveren.shopping.component.companybuy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seaway.android.common.widget.dialog.TwoButtonDialog;
import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.HttpCallback;
import com.obveren.shopping.R;
import com.obveren.shopping.api.GiftApi;
import com.obveren.shopping.model.bean.GiftCustomModel;
import com.torlenex.mall.widget.ChooseDateDialog;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.common.crash.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class GiftCustomOfOtherFragment extends BaseFragment {

    /**
     * Placeholder text of a date row until a date is picked; check treats a row whose text still
     * equals it as unpicked.
     */
    public static final String SELECT = "请选择";
    /**
     * Upper limit on the remark length: 300 characters pass and 301 are rejected by check.
     */
    public static final int NUM_VALUES2 = 300;
    /**
     * Minimum phone length: a 10-character entry is rejected, and 11 or more pass; no other format
     * rule is applied.
     */
    public static final int NUM_VALUES1 = 11;
    /**
     * Arguments key under which newInstance stores the gift list and initViews reads it back.
     */
    public static final String GIFT_INFO = "gift_info";

    /**
     * Gift items to submit; stays null when the fragment has no arguments and is handed as is to
     * the API call.
     */
    private List<GiftCustomModel> mList;
    private String jsonInfo;
    //交付日期
    private TextView tvPayDate;
    //采购日期
    private TextView tvPurchaseDate;
    //联系人
    private ClearEditText etName;
    //联系人电话
    private ClearEditText etPhone;
    /**
     * Created in initViews; uploadGiftInfo shows it and both callback branches dismiss it, so
     * initViews must have run before any submit.
     */
    private LoadingDialog dialogLoadingView;
    private EditText etRemark;

    /**
     * The list is cast to ArrayList before it is stored, so callers must pass an ArrayList or the
     * cast throws ClassCastException.
     */
    public static GiftCustomOfOtherFragment newInstance(List<GiftCustomModel> model) {
        
        Bundle args = new Bundle();
        args.putParcelableArrayList(GIFT_INFO, (ArrayList<? extends Parcelable>) model);
        GiftCustomOfOtherFragment fragment = new GiftCustomOfOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_gift_custom_of_other;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ToolbarHelper.setTitleWithBack("礼品定制", this);
        tvPayDate = (TextView) findViewById(R.id.gift_custom_pay_date);
        tvPurchaseDate = (TextView) findViewById(R.id.gift_custom_purchase_date);
        etName = (ClearEditText) findViewById(R.id.gift_custom_name);
        etPhone = (ClearEditText) findViewById(R.id.gift_custom_phone);
        etRemark = (EditText) findViewById(R.id.gift_custom_remark);
        // Keeps the hint overlay in step with the remark: it is hidden once any text is present
        // and shown again when the field is cleared.
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!etRemark.getText().toString().isEmpty()){
                    setGone(new int[]{R.id.gift_custom_remark_hint});
                }else {
                    setVisiable(new int[]{R.id.gift_custom_remark_hint});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Without arguments mList is left null.
        if (getArguments() != null) {
            mList = getArguments().getParcelableArrayList(GIFT_INFO);
        }
        dialogLoadingView = new LoadingDialog(getActivity());
        // The fragment itself receives these four clicks in onClick.
        setClickListener(this, new int[]{R.id.gift_custom_pay_date_view, R.id.gift_custom_purchase_date_view, R.id.gift_custom_commit, R.id.gift_custom_tel});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.gift_custom_pay_date_view) {
            setDate(tvPayDate);
        } else if (id == R.id.gift_custom_purchase_date_view) {
            setDate(tvPurchaseDate);
        } else if (id == R.id.gift_custom_commit) {
            check();
        } else if (id == R.id.gift_custom_tel) {
            showHotlineDialog();
        }
    }

    /**
     * 弹出选择时间弹窗
     */
    private void setDate(final TextView view) {
        // Each call builds a new dialog, and the listener writes the result straight into the row
        // that was tapped, so one method serves both dates.
        ChooseDateDialog chooseDateDialog = ChooseDateDialog.newDialogFragment();
        chooseDateDialog.setListener(new ChooseDateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String year, String month, String day) {
                // Stays empty when any part is null, so the row is then cleared rather than left
                // at its earlier text.
                String renewDate = "";
                if (year != null && month != null && day != null) {
                    try {
                        // Strips the year, month and day suffix characters and joins the parts
                        // with hyphens; no padding is added, so the numbers appear exactly as the
                        // picker supplied them.
                        year = year.replace("年", "");
                        month = month.replace("月", "");
                        day = day.replace("日", "");
                        renewDate = year + "-" + month + "-" + day;
                    } catch (NumberFormatException e){
                        CrashReporter.report(e);
                    }
                }
                view.setText(renewDate);
            }
        });
        chooseDateDialog.show(getFragmentManager(),"");
    }

    /**
     * Stops at the first failing rule with a toast, so the user sees one problem at a time.
     */
    private void check() {
        String payDate = tvPayDate.getText().toString();
        if (SELECT.equals(payDate)) {
            ToastUtil.show("请选择交付日期");
            return;
        }
        String purchaseDate = tvPurchaseDate.getText().toString();
        if (SELECT.equals(purchaseDate)) {
            ToastUtil.show("请选择采购日期");
            return;
        }
        if (etName.getText().toString().isEmpty()) {
            ToastUtil.show("请填写联系人");
            return;
        }
        if (etPhone.getText().toString().isEmpty()) {
            ToastUtil.show("请填写电话号码");
            return;
        }
        // Phone length is the only format rule.
        String string = etPhone.getText().toString();
        if (string.length() < NUM_VALUES1) {
            ToastUtil.show("您输入的电话号码格式不正确");
            return;
        }
        // The remark is optional; only its length is limited.
        if (etRemark.getText().toString().length() > NUM_VALUES2) {
            ToastUtil.show("您已超出300个字数");
            return;
        }
        uploadGiftInfo();
    }

    /**
     * 联系客服
     */
    private void showHotlineDialog() {
        // Both buttons dismiss the shared static TwoButtonDialog.dialog and set it to null after
        // their action.
        TwoButtonDialog.show(getActivity(), "400-555-0100", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoButtonDialog.dialog.dismiss();
                TwoButtonDialog.dialog = null;
            }
        }, "拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4005550100"));
                getActivity().startActivity(intent);
                TwoButtonDialog.dialog.dismiss();
                TwoButtonDialog.dialog = null;
            }
        });
    }

    /**
     * Shows the loading dialog, then submits mList and the current text of every field through
     * run; the field values are read at call time, after check has passed.
     */
    private void uploadGiftInfo() {
        dialogLoadingView.show();
        run(GiftApi.submitGiftInfo(mList,
                tvPayDate.getText().toString(),
                tvPurchaseDate.getText().toString(),
                etName.getText().toString(),
                etPhone.getText().toString(),
                etRemark.getText().toString()),
                new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        dialogLoadingView.dismiss();
                        ToastUtil.show("提交成功!");
                        // Success closes the whole host activity, not just this fragment.
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        dialogLoadingView.dismiss();
                        // On failure the form stays filled so the user can correct it and commit
                        // again; the server's message is shown unchanged.
                        ToastUtil.show(msg);
                    }
                });
    }
}
