/*
 * Shows the electronic-invoice form on top of InvoiceBaseFragment, which supplies the shared
 * views, records and helpers used here. newInstance stores a UserInvoiceModel in the arguments,
 * and initViews reads it back, reveals the email field and passes the stored invoices to showCash
 * with type "3". The personal/company toggles fill the name field from the inherited records, and
 * sure saves with the same type "3".
 */
package com.obveren.shopping.component.bill;

import android.os.Bundle;
import android.view.View;

import com.obveren.shopping.model.invoice.UserInvoiceModel;

/**
 * Function: 电子发票
 */
public class InvoiceElectronicFragment extends InvoiceBaseFragment {
    public final static String DATA = "DATA";

    public static InvoiceElectronicFragment newInstance(UserInvoiceModel userInvoiceModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, userInvoiceModel);
        InvoiceElectronicFragment fragment = new InvoiceElectronicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The email row is made visible only in this subclass of the shared base form.
        flEmailAdress.setVisibility(View.VISIBLE);

        if (getArguments() != null) {
            mUserInvoiceModel = getArguments().getParcelable(DATA);
        }
        showCash(mUserInvoiceModel.userInvoices, "3");
    }

    @Override
    public void clickPersonal(boolean checkState) {
        // The name is filled only when the personal record exists and the toggle is checked;
        // otherwise the field is cleared, including when unchecking.
        if (presional != null && checkState == true) {
            etName.setText(presional.name);
        } else {
            etName.setText("");
        }
    }

    @Override
    public void clickCompany(boolean checkState) {
        if (company != null && checkState == true) {
            etName.setText(company.name);
        } else {
            etName.setText("");
        }
    }

    @Override
    public void showCompanyDetail(boolean isCompany) {
        if (isCompany == true) {
            setVisiable(flTaxpayerCode, llInvoiceMoreInfo);
        } else {
            // The non-company branch hides more views than the company branch shows, so the
            // register and bank rows stay hidden in both states here.
            setGone(flTaxpayerCode, flRegisterAdress, flRegisterPhone, flBankName, flBankAcount, llInvoiceMoreInfo);
        }
    }

    @Override
    public void sure() {
        saveInvoice("3");
    }

}
