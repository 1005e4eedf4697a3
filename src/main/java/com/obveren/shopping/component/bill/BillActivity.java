/*
 * Lets the user choose an invoice type for the given shop ids, showing one fragment per type the
 * server allows. onCreate reads the shop ids and shows a loading overlay, then calls
 * loadInvoiceTypes. That method enables a radio button and builds a fragment for each returned
 * type code: "1" common, "2" value-added tax, "3" electronic. Radio clicks and the load both go
 * through switchFragment, which hides the current fragment and adds or shows the target in
 * flFragment.
 */
package com.obveren.shopping.component.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obveren.base.base.BaseActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.invoice.InvoiceResponse;
import com.obveren.shopping.widget.BillRuleDialog;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.amdroid.tools.CollectionUtils;

public class BillActivity extends BaseActivity {
    /**
     * Intent extra key that newIntent writes and onCreate reads.
     */
    private static final String SHOP_IDS_KEY = "shopids";
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRemind;
    private RadioGroup rgInvoiceType;
    private RadioButton rbCommonInvoice;
    private RadioButton rbElectronicInvoice;
    private RadioButton rbValueAddedTaxInvoice;
    private FrameLayout flFragment;
    /**
     * A plain Fragment placeholder, so the first switchFragment call has a current fragment to
     * compare with and hide.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * These stay null until loadInvoiceTypes sees their type code; onClick ignores a radio tap
     * while its fragment is null.
     */
    private InvoiceComFragment comInvoiceFragment;
    private InvoiceElectronicFragment electronicInvoiceFragment;
    private InvoiceValueAddedTaxFragment valueAddedTaxInvoiceFragment;

    private String[] shopIds;
    private LoadingStateHolder loadingViewController;
    private Runnable retryAction = new SafeRunnable() {
        @Override
        public void execute() {

        }
    };

    public static Intent newIntent(Context context, String[] shopIds) {
        Intent intent = new Intent(context, BillActivity.class);
        intent.putExtra(SHOP_IDS_KEY, shopIds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_bill);
        if (getIntent().getExtras() != null) {
            // Without extras shopIds stays null, and the isNotEmpty check below then shows the
            // empty-data state.
            shopIds = getIntent().getExtras().getStringArray(SHOP_IDS_KEY);
        }
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRemind = (TextView) findViewById(R.id.tvRemind);
        rgInvoiceType = (RadioGroup) findViewById(R.id.rgInvoiceType);
        rbCommonInvoice = (RadioButton) findViewById(R.id.rbCommonInvoice);
        rbElectronicInvoice = (RadioButton) findViewById(R.id.rbElectronicInvoice);
        rbValueAddedTaxInvoice = (RadioButton) findViewById(R.id.rbValueAddedTaxInvoice);
        flFragment = (FrameLayout) findViewById(R.id.flFragment);

        setClickListener(this, ivBack, rbElectronicInvoice, rbCommonInvoice, tvRemind, rbValueAddedTaxInvoice);

        loadingViewController = LoadingStateHolder.attach(findViewById(R.id.loadingView), retryAction);

        loadingViewController.showLoading();
        // Without shop ids no request is made and the overlay shows UNKNOWN_ERROR with "数据为空".
        if (CollectionUtils.isNotEmpty(shopIds)) {
            loadInvoiceTypes(shopIds);
        } else {
            loadingViewController.showResult(ServerResultCode.UNKNOWN_ERROR, "数据为空");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvRemind) {
            new BillRuleDialog(this).show();
        } else if (id == R.id.rbCommonInvoice) {
            if (comInvoiceFragment != null) {
                switchFragment(comInvoiceFragment);
            }
        } else if (id == R.id.rbElectronicInvoice) {
            if (electronicInvoiceFragment != null) {
                switchFragment(electronicInvoiceFragment);
            }
        } else if (id == R.id.rbValueAddedTaxInvoice) {
            if (valueAddedTaxInvoiceFragment != null) {
                switchFragment(valueAddedTaxInvoiceFragment);
            }
        }
    }

    private void loadInvoiceTypes(String[] shopIds) {
        run(UserRepository.getUserInvoice(shopIds), new HttpCallback<InvoiceResponse>() {
            @Override
            public void onSuccess(InvoiceResponse invoiceResponse) {
                // Every level of the response down to invoiceTypes must be present and non-empty;
                // otherwise the empty-data state is shown.
                if (invoiceResponse == null || invoiceResponse.invoice == null || invoiceResponse.invoice.shopInvoice == null || !CollectionUtils.isNotEmpty(invoiceResponse.invoice.shopInvoice.invoiceTypes)) {
                    loadingViewController.showResult(ServerResultCode.UNKNOWN_ERROR, "数据为空");
                    return;
                }
                // Each code creates its fragment from the same invoice object. Only code "3"
                // switches at once, so a response without "3" shows no fragment until a radio
                // button is tapped.
                for (String type : invoiceResponse.invoice.shopInvoice.invoiceTypes) {
                    if ("1".equals(type)) {
                        rbCommonInvoice.setEnabled(true);
                        comInvoiceFragment = InvoiceComFragment.newInstance(invoiceResponse.invoice);
                    } else if ("3".equals(type)) {
                        electronicInvoiceFragment = InvoiceElectronicFragment.newInstance(invoiceResponse.invoice);
                        rbElectronicInvoice.setEnabled(true);
                        switchFragment(electronicInvoiceFragment);
                    } else if ("2".equals(type)) {
                        valueAddedTaxInvoiceFragment = InvoiceValueAddedTaxFragment.newInstance(invoiceResponse.invoice);
                        rbValueAddedTaxInvoice.setEnabled(true);
                    }
                }
                // The overlay is hidden even if no code matched, in which case no fragment is
                // shown.
                loadingViewController.hide();

            }

            @Override
            public void onError(ServerResultCode serverCode, String err) {
                loadingViewController.showResult(serverCode, err);

            }
        });
    }

    public void switchFragment(Fragment targetFragment) {
        // Compares by identity, so tapping the radio button of the visible fragment does nothing.
        if (currentFragment != targetFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = targetFragment;
            // The first switch to a fragment adds it to flFragment; later switches only show it
            // again, so its views and typed input are kept while it is hidden.
            if (!targetFragment.isAdded()) {
                transaction.add(R.id.flFragment, targetFragment).show(targetFragment).commit();
            } else {
                transaction.show(targetFragment).commit();
            }
        }
    }
}
