/*
 * Shared invoice-header form for the invoice fragments. After initViews the personal box is
 * checked and company-only rows are hidden, and subclasses call showCash to load the saved
 * personal and company records for their type. The two checkboxes behave as a pair, and subclasses
 * react through clickPersonal, clickCompany and showCompanyDetail. The commit button calls the
 * subclass's sure, which normally goes through saveInvoice: it validates the fields and calls
 * saveInvoicRq. On success saveInvoicRq posts bus event 1028 with the invoice id and display name,
 * then closes the fragment.
 */
package com.obveren.shopping.component.bill;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.bean.InvoiceInfo;
import com.obveren.shopping.model.invoice.UserInvoiceDetailBean;
import com.obveren.shopping.model.invoice.UserInvoiceModel;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

import java.util.List;

public abstract class InvoiceBaseFragment extends BaseFragment {

    public CheckBox cbPersonal;
    public CheckBox cbCompany;
    public ClearEditText etName;
    public FrameLayout flEmailAdress;
    public ClearEditText etEmailAdress;
    public FrameLayout flTaxpayerCode;
    public ClearEditText etTaxpayerCode;
    public FrameLayout flRegisterAdress;
    public ClearEditText etRegisterAdress;
    public FrameLayout flRegisterPhone;
    public ClearEditText etRegisterPhone;
    public FrameLayout flBankName;
    public ClearEditText etBankName;
    public FrameLayout flBankAcount;
    public ClearEditText etBankAcount;
    public LinearLayout llInvoiceMoreInfo;
    public TextView tvInvoiceCommit;
    private LoadingDialog dialogLoadingView;
    public UserInvoiceModel mUserInvoiceModel;
    public ImageView ivInvoiceMoreInfoHint;
    /**
     * True while the register, phone and bank rows are hidden, so the next showMore call reveals
     * them.
     */
    public boolean isShowMore = true;
    public boolean isChange = false;
    /**
     * Invoice type passed to showCash; onClick uses it to refill the email only for type "3".
     */
    private String mType;
    /**
     * Saved records of the current type for a personal (buyerType "1") and a company (buyerType
     * "2") buyer; either may stay null.
     */
    public UserInvoiceDetailBean presional;
    public UserInvoiceDetailBean company;

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_invoice_commmon;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        cbPersonal = (CheckBox) findViewById(R.id.cbPersonal);
        cbCompany = (CheckBox) findViewById(R.id.cbCompany);
        etName = (ClearEditText) findViewById(R.id.etName);
        flEmailAdress = (FrameLayout) findViewById(R.id.flEmailAdress);
        etEmailAdress = (ClearEditText) findViewById(R.id.etEmailAdress);
        flTaxpayerCode = (FrameLayout) findViewById(R.id.flTaxpayerCode);
        etTaxpayerCode = (ClearEditText) findViewById(R.id.etTaxpayerCode);
        flRegisterAdress = (FrameLayout) findViewById(R.id.flRegisterAdress);
        etRegisterAdress = (ClearEditText) findViewById(R.id.etRegisterAdress);
        flRegisterPhone = (FrameLayout) findViewById(R.id.flRegisterPhone);
        etRegisterPhone = (ClearEditText) findViewById(R.id.etRegisterPhone);
        flBankName = (FrameLayout) findViewById(R.id.flBankName);
        etBankName = (ClearEditText) findViewById(R.id.etBankName);
        flBankAcount = (FrameLayout) findViewById(R.id.flBankAcount);
        etBankAcount = (ClearEditText) findViewById(R.id.etBankAcount);
        llInvoiceMoreInfo = (LinearLayout) findViewById(R.id.llInvoiceMoreInfo);
        tvInvoiceCommit = (TextView) findViewById(R.id.tvInvoiceCommit);
        dialogLoadingView = new LoadingDialog(getContext());
        ivInvoiceMoreInfoHint = (ImageView) findViewById(R.id.ivInvoiceMoreInfoHint);
        setClickListener(this, cbPersonal, cbCompany, llInvoiceMoreInfo, tvInvoiceCommit);
        // Personal is the starting choice, so company-only rows start hidden to match.
        cbPersonal.setChecked(true);
        showCompanyDetail(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cbPersonal) {
            // Keeps the boxes opposite: unchecking personal checks company and shows the company
            // rows, and the reverse.
            cbCompany.setChecked(!cbPersonal.isChecked());
            showCompanyDetail(!cbPersonal.isChecked());
            clickPersonal(cbPersonal.isChecked());
            if ("3".equals(mType) && presional != null) {
                etEmailAdress.setText(presional.email);
            }
        } else if (id == R.id.cbCompany) {
            cbPersonal.setChecked(!cbCompany.isChecked());
            showCompanyDetail(cbCompany.isChecked());
            clickCompany(cbCompany.isChecked());
            // Whenever a company record exists, its email replaces the email field, whatever the
            // invoice type.
            if (company != null) {
                etEmailAdress.setText(company.email);
            }
        } else if (id == R.id.llInvoiceMoreInfo) {
            showMore();
        } else if (id == R.id.tvInvoiceCommit) {
            sure();
        }
    }

    public abstract void clickPersonal(boolean isCheck);

    public abstract void clickCompany(boolean isCheck);

    public abstract void showCompanyDetail(boolean isShow);

    public abstract void sure();

    /**
     * Toggles the four extra company rows and flips the arrow icon to match.
     */
    public void showMore() {
        if (isShowMore) {
            setVisiable(flRegisterAdress, flRegisterPhone, flBankName, flBankAcount);
            isShowMore = false;
            ivInvoiceMoreInfoHint.setImageResource(R.drawable.shopping_ic_bill_of_common_arrows_up);
        } else {
            setGone(flRegisterAdress, flRegisterPhone, flBankName, flBankAcount);
            isShowMore = true;
            ivInvoiceMoreInfoHint.setImageResource(R.drawable.shopping_ic_bill_of_common_arrows_down);
        }
    }

    public void showCash(List<UserInvoiceDetailBean> AddressDetails, String type) {
        mType = type;
        if (AddressDetails != null) {
            // Only records whose invoiceType equals type are used; if several match one buyer
            // type, the last one wins.
            for (UserInvoiceDetailBean addressDetail : AddressDetails) {
                if (type.equals(addressDetail.invoiceType) && "1".equals(addressDetail.buyerType)) {
                    presional = addressDetail;
                } else if (type.equals(addressDetail.invoiceType) && "2".equals(addressDetail.buyerType)) {
                    company = addressDetail;
                }
            }
            if (presional != null) {
                // Only the personal name is filled here, because personal starts checked; the
                // company name is set later by clickCompany.
                etName.setText(presional.name);
                if ("3".equals(type)) {
                    etEmailAdress.setText(presional.email);
                }
            }
            if (company != null) {
                etTaxpayerCode.setText(company.taxpayerCode);
                etRegisterAdress.setText(company.registerAddress);
                etRegisterPhone.setText(company.registerPhone);
                etBankName.setText(company.bankName);
                etBankAcount.setText(company.bankAccount);
            }
        }
    }

    public void saveInvoice(String type) {
        // The checked box decides the buyer type, and the matching saved record supplies
        // invoiceId; with no saved record the id is sent as "".
        String buyerType = cbPersonal.isChecked() ? "1" : "2";
        String invoiceId = "";
        if (cbPersonal.isChecked()) {
            if (presional != null) {
                invoiceId = presional.invoiceId;
            }
        } else {
            if (company != null) {
                invoiceId = company.invoiceId;
            }
        }
        // Checks run in a fixed order and stop at the first failure: title, then the email for
        // type "3", then the taxpayer code for company buyers.
        if (!CollectionUtils.isNotEmpty(etName.getText().toString())) {
            ToastUtil.show("请填写发票抬头");
            return;
        }
        if ("3".equals(type) && !CollectionUtils.isNotEmpty(etEmailAdress.getText().toString())) {
            ToastUtil.show("请填写收票邮箱");
            return;
        }
        if ("2".equals(buyerType) && !CollectionUtils.isNotEmpty(etTaxpayerCode.getText().toString())) {
            ToastUtil.show("请填写纳税人识别码");
            return;
        }
        // A personal buyer sends the email only for type "3"; for example, a personal type-"1"
        // save sends "" even if the hidden email field holds text.
        String prType = "";
        if ("3".equals(type)) {
            prType = etEmailAdress.getText().toString();
        }
        if ("1".equals(buyerType)) {
            saveInvoicRq(invoiceId, type, buyerType, etName.getText().toString(), "", "",
                    "", "", "", prType);
        } else {
            // A company buyer sends every field, including the email field, whatever the type.
            saveInvoicRq(invoiceId, type, buyerType, etName.getText().toString(), etTaxpayerCode.getText().toString(), etBankName.getText().toString(),
                    etBankAcount.getText().toString(), etRegisterAdress.getText().toString(), etRegisterPhone.getText().toString(), etEmailAdress.getText().toString());
        }
    }

    public void saveInvoicRq(String invoiceId, final String invoiceType, String buyerType, String name, String taxpayerCode, String bankName, String bankAccount,
                             String registerAddress, String registerPhone, String email) {
        // The loading dialog is dismissed in both callbacks, so each save shows it exactly once.
        dialogLoadingView.show();
        run(UserRepository.saveUserInvoice(invoiceId, buyerType, name, invoiceType, "1", taxpayerCode, bankName, bankAccount, registerAddress, registerPhone, email, "", "", "", "", ""), new HttpCallback<InvoiceInfo>() {
            @Override
            public void onSuccess(InvoiceInfo invoiceInfo) {
                dialogLoadingView.dismiss();
                // A response without an invoice counts as a failed save, and the form stays open.
                if (invoiceInfo == null || invoiceInfo.invoice == null) {
                    ToastUtil.show("存储失败");
                    return;
                }
                // Type "1" is labeled 普通发票 and every other type 电子发票; the label and the new
                // invoiceId go to listeners of event 1028.
                String invoiceName = "1".equals(invoiceType) ? "普通发票" : "电子发票";
                EventBus.getInstance().post(1028, invoiceInfo.invoice.invoiceId, invoiceName);
                close();
            }

            @Override
            public void onError(ServerResultCode code, String err) {
                dialogLoadingView.dismiss();
                ToastUtil.show(err);
            }
        });
    }
}
