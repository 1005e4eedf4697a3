/*
 * Shows the VAT-invoice form, pre-fills it from a saved record, lets the user pick a mailing
 * address, and saves the invoice to the server. newInstance packs a UserInvoiceModel into the
 * arguments. initViews binds the views, reads the model and calls showCash, which copies the
 * record with invoiceType "2" into the fields and shows the address. The address picker returns
 * its choice through EventBus action 1021 to selectAddress, so the fragment is registered between
 * onCreate and onDestroy. Commit runs sure, which validates the fields and then calls
 * saveInvoicRq; on success, saveInvoicRq posts event 1028 and closes.
 */
package com.obveren.shopping.component.bill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.component.address.NewSelectAddressFragment;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.bean.InvoiceInfo;
import com.obveren.shopping.model.invoice.UserInvoiceDetailBean;
import com.obveren.shopping.model.invoice.UserInvoiceModel;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

import java.util.List;

/**
 * Function: 增值税发票界面
 */
public class InvoiceValueAddedTaxFragment extends BaseFragment {
    /**
     * Argument key that newInstance writes the model under and initViews reads it back from.
     */
    public final static String DATA = "DATA";
    public boolean isShowMore = true;
    public ClearEditText etGoodsName;
    public ClearEditText etTaxpayerCode;
    public ClearEditText etRegisterAdress;
    public ClearEditText etRegisterPhone;
    public ClearEditText etBankName;
    public ClearEditText etBankAcount;

    public RelativeLayout rlAdress;

    public TextView tvInvoiceCommit;
    public UserInvoiceModel mUserInvoiceModel;
    /**
     * Set by showCash to the stored type "2" record, if any; its invoiceId decides whether the
     * save sends an existing id or an empty one.
     */
    public UserInvoiceDetailBean company;
    /**
     * The address shown in the form: either the model's address (taken only when its area is
     * non-null) or the one delivered to selectAddress. saveInvoicRq reads its area and address.
     */
    public AddressDetailModel addressBean;
    private LoadingDialog dialogLoadingView;
    private TextView tvUserName;
    private TextView tvUserPhone;
    private TextView tvAddress;
    public TextView tvAddressHint;

    public static InvoiceValueAddedTaxFragment newInstance(UserInvoiceModel userInvoiceModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, userInvoiceModel);
        InvoiceValueAddedTaxFragment fragment = new InvoiceValueAddedTaxFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before the address picker is opened, or selectAddress would
        // never receive action 1021.
        EventBus.getInstance().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from calling selectAddress on a destroyed fragment.
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_invoice_value_added_tax;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        etGoodsName = (ClearEditText) findViewById(R.id.etGoodsName);
        etTaxpayerCode = (ClearEditText) findViewById(R.id.etTaxpayerCode);
        etRegisterAdress = (ClearEditText) findViewById(R.id.etRegisterAdress);
        etRegisterPhone = (ClearEditText) findViewById(R.id.etRegisterPhone);
        etBankName = (ClearEditText) findViewById(R.id.etBankName);
        etBankAcount = (ClearEditText) findViewById(R.id.etBankAcount);
        rlAdress = (RelativeLayout) findViewById(R.id.rlAdress);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserPhone = (TextView) findViewById(R.id.tvUserPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvAddressHint = (TextView) findViewById(R.id.tvAddressHint);
        tvInvoiceCommit = (TextView) findViewById(R.id.tvInvoiceCommit);

        dialogLoadingView = new LoadingDialog(getContext());

        // Both the commit button and the address row are routed to onClick below.
        setClickListener(this, tvInvoiceCommit, rlAdress);
        if (getArguments() != null) {
            mUserInvoiceModel = getArguments().getParcelable(DATA);
            if (mUserInvoiceModel != null
                    && mUserInvoiceModel.userAddress != null
                    && mUserInvoiceModel.userAddress.area != null) {
                addressBean = mUserInvoiceModel.userAddress;
            }
        }
        // If userInvoices is null, showCash does nothing, so even an address already taken from
        // the model is not displayed and the hint keeps its layout state.
        showCash(mUserInvoiceModel.userInvoices);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tvInvoiceCommit) {
            sure();
        } else if (i == R.id.rlAdress) {
            // The picker is started without a result callback; the chosen address comes back only
            // through the EventBus action 1021 handled by selectAddress.
            FragmentHostActivity.startFragment(getContext(), NewSelectAddressFragment.newFragment());

        }
    }

    /**
     * Checks the six text fields, then the address, in the order shown, and stops at the first
     * empty one with a toast. The address check reads the name and phone views, which only get
     * text from showAdress, so an address must have been shown before saving.
     */
    private void sure() {
        if (CollectionUtils.isNotEmpty(etGoodsName.getText().toString()) == false) {
            ToastUtil.show("请输入单品名称");
            return;
        }
        if (CollectionUtils.isNotEmpty(etTaxpayerCode.getText().toString()) == false) {
            ToastUtil.show("请输入纳税识别码");
            return;
        }
        if (CollectionUtils.isNotEmpty(etRegisterAdress.getText().toString()) == false) {
            ToastUtil.show("请输入注册地址");
            return;
        }
        if (CollectionUtils.isNotEmpty(etRegisterPhone.getText().toString()) == false) {
            ToastUtil.show("请输入注册电话");
            return;
        }
        if (CollectionUtils.isNotEmpty(etBankName.getText().toString()) == false) {
            ToastUtil.show("请输入开户银行");
            return;
        }
        if (CollectionUtils.isNotEmpty(etBankAcount.getText().toString()) == false) {
            ToastUtil.show("请输入银行账户");
            return;
        }
        if (CollectionUtils.isNotEmpty(tvUserName.getText().toString()) == false
                || CollectionUtils.isNotEmpty(tvUserPhone.getText().toString()) == false) {
            ToastUtil.show("请选择选择地址");
            return;
        }

        // An existing record's id is passed so that record is saved again; with no type "2" record
        // the id is an empty string.
        saveInvoicRq(company == null ? "" : company.invoiceId);
    }

    public void showCash(List<UserInvoiceDetailBean> userInvoiceDetailBeans) {
        if (userInvoiceDetailBeans != null) {
            // If several records have type "2", the loop keeps the last one.
            for (UserInvoiceDetailBean userInvoiceDetailBean : userInvoiceDetailBeans) {
                if ("2".equals(userInvoiceDetailBean.invoiceType)) {
                    company = userInvoiceDetailBean;
                }
            }

            // Fields are filled only from a matching record; otherwise they keep whatever the
            // layout holds.
            if (company != null) {
                etGoodsName.setText(company.goodsName);
                etTaxpayerCode.setText(company.taxpayerCode);
                etRegisterAdress.setText(company.registerAddress);
                etRegisterPhone.setText(company.registerPhone);
                etBankName.setText(company.bankName);
                etBankAcount.setText(company.bankAccount);
            }

            showAdress();
        }
    }

    @Action(1021)
    public void selectAddress(AddressDetailModel addressBean) {
        this.addressBean = addressBean;
        showAdress();
    }

    private void showAdress() {
        // With no address, only the hint is turned visible; the name, phone and address views are
        // left in their current state.
        if (addressBean != null) {
            tvAddressHint.setVisibility(View.GONE);
            tvAddress.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            tvUserPhone.setVisibility(View.VISIBLE);
            tvAddress.setText(addressBean.detailAddress);
            tvUserName.setText(addressBean.name);
            tvUserPhone.setText(addressBean.mobile);
        } else {
            tvAddressHint.setVisibility(View.VISIBLE);
        }
    }

    public void saveInvoicRq(String userInvoiceId) {

        // The area object is serialized with Gson into a JSON string for the request; a missing
        // address or area sends an empty string instead.
        String json = addressBean != null && addressBean.area != null ? new Gson().toJson(addressBean.area)
                : "";
        String addressDetail = addressBean != null && addressBean.address != null
                ? addressBean.address : "";
        // The loading dialog is shown before the request and dismissed in both callbacks, so it
        // closes whether the call succeeds or fails.
        dialogLoadingView.show();
        // The literal arguments are sent unchanged on every save; only the id, the form texts, the
        // area JSON and the address detail vary.
        run(UserRepository.saveUserInvoice(
                userInvoiceId,
                "2",
                "",
                "2",
                "1",
                etTaxpayerCode.getText().toString(),
                etBankName.getText().toString(),
                etBankAcount.getText().toString(),
                etRegisterAdress.getText().toString(),
                etRegisterPhone.getText().toString(),
                "",
                tvUserName.getText().toString(),
                json,
                addressDetail,
                tvUserPhone.getText().toString(),
                etGoodsName.getText().toString()), new HttpCallback<InvoiceInfo>() {
            @Override
            public void onSuccess(InvoiceInfo result) {
                dialogLoadingView.dismiss();
                // A reply without an invoice object is treated as a failed save, even though the
                // call itself succeeded.
                if (result != null
                        && result.invoice != null) {
                    // Event 1028 carries the new invoice id and a label to listeners before this
                    // fragment closes.
                    EventBus.getInstance().post(1028, result.invoice.invoiceId, "增值税发票");
                    close();
                } else {
                    ToastUtil.show("存储失败");
                }


            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dialogLoadingView.dismiss();
                // Server failures show the server's message as-is.
                ToastUtil.show(msg);
            }
        });
    }
}
