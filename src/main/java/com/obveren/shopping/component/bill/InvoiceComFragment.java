/*
 * Common-invoice form (type "1") built on InvoiceBaseFragment: it hides the email row, loads saved
 * type-"1" records, and saves with type "1".
 */
package com.obveren.shopping.component.bill;

import android.os.Bundle;
import android.view.View;

import com.obveren.shopping.model.invoice.UserInvoiceModel;

public class InvoiceComFragment extends InvoiceBaseFragment {
    public static final String DATA = "DATA";

    /**
     * The invoice model goes in as a Parcelable and initViews reads it back.
     */
    public static InvoiceComFragment newInstance(UserInvoiceModel invoiceModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, invoiceModel);
        InvoiceComFragment fragment = new InvoiceComFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        flEmailAdress.setVisibility(View.GONE);
        if (getArguments() != null) {
            mUserInvoiceModel = getArguments().getParcelable(DATA);
        }
        // Runs after the model is read and after super.initViews has found the fields showCash
        // fills; mUserInvoiceModel must not be null here.
        showCash(mUserInvoiceModel.userInvoices, "1");
    }

    @Override
    public void clickPersonal(boolean isCheck) {
        if (isCheck && presional != null) {
            etName.setText(presional.name);
        } else {
            etName.setText("");
        }
    }

    @Override
    public void clickCompany(boolean isCheck) {
        if (isCheck && company != null) {
            etName.setText(company.name);
        } else {
            etName.setText("");
        }
    }

    @Override
    public void showCompanyDetail(boolean isShow) {
        if (isShow) {
            setVisiable(flTaxpayerCode, llInvoiceMoreInfo);
        } else {
            // Hiding also collapses the register and bank rows that showMore may have opened.
            setGone(flTaxpayerCode, flRegisterAdress, flRegisterPhone, flBankName, flBankAcount, llInvoiceMoreInfo);
        }
    }

    @Override
    public void sure() {
        saveInvoice("1");
    }
}
