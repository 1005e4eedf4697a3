/*
 * A form screen that collects a recipient name, phone, area and street details, checks them, and
 * submits a new address through UserRepository. The Save button runs check(), which copies the
 * inputs into the text fields, and then addAddress(), which sends them and on success builds an
 * AddressDetailModel from the same fields. The area values come only from ChooseAddressDialog's
 * callback. back() posts event 1021 with the model when opened as ORDER_CONFIRM_PAGE, or event
 * 1022 otherwise, then finishes the activity.
 */
package com.obveren.shopping.component.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seaway.android.common.widget.SlipButton;
import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.AreaBean;
import com.obveren.shopping.model.UserAddressWrapper;
import com.obveren.shopping.util.AreaJsonBuilder;
import com.torlenex.amdroid.tools.PhoneUtils;
import com.torlenex.android.common.util.ToastUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddAddressFragment extends BaseFragment {
    /**
     * Length limits used by check(): name 2 to 15 characters, phone at least 11, detail address 5
     * to 60.
     */
    private static final int NUM_VALUE1 = 2;
    private static final int NUM_VALUE2 = 5;
    private static final int NUM_VALUE3 = 11;
    private static final int NUM_VALUE4 = 15;
    private static final int NUM_VALUE5 = 60;
    /**
     * Argument keys and page-type values written by newFragment and read back in initViews.
     */
    public static final String PAGE = "PAGE";
    public static final String ORDER_CONFIRM_PAGE = "order_confirm_page";
    public static final String MANAGE = "manage";
    public static final String SELECT = "select";
    public static final String SIZE = "size";
    private EditText etDetails;
    private ClearEditText etPerson;
    private ClearEditText etTel;
    private TextView tvAddress;
    private SlipButton sbSetDefaultAdress;
    /**
     * These fields are filled by check() and the area dialog, and addAddress() reads them
     * afterwards, so check() must run first.
     */
    private String nameTxt = "";
    private String phoneTxt = "";
    private String addressTxt = "";
    private String addDetailsTxt;
    private String provinceCodeTxt = "";
    private String provinceTxt = "";
    private String cityCodeTxt = "";
    private String cityTxt = "";
    private String countyCodeTxt = "";
    private String countyTxt = "";
    /**
     * Stays null until a submit succeeds with a non-null result, which is what decides whether
     * back() posts it.
     */
    private AddressDetailModel mAddressDetailModel;
    private String defaultId = "";
    private LoadingDialog dialogLoadingView;
    private String pageType;
    /**
     * Number of addresses the caller already has, taken from the SIZE argument; 0 locks the
     * default switch on.
     */
    private int mSize = 0;
    private TextView tvSelect;

    public AddAddressFragment() {
    }

    /**
     * Opens the form with page type SELECT.
     */
    public static AddAddressFragment newFragment(int size) {
        return newFragment(SELECT, size);
    }

    public static AddAddressFragment newFragmentOrderConfir(int size) {
        return newFragment(ORDER_CONFIRM_PAGE, size);
    }

    /**
     * Stores the page type and size in the arguments so initViews can restore them.
     */
    public static AddAddressFragment newFragment(String type, int size) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE, type);
        bundle.putInt(SIZE, size);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_add_address;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        if (getArguments() != null) {
            pageType = getArguments().getString(PAGE);
            mSize = getArguments().getInt(SIZE);
        }

        sbSetDefaultAdress = findViewById(R.id.sbSetDefaultAdress);
        etPerson = findViewById(R.id.add_address_person);
        etTel = findViewById(R.id.add_address_tel);
        tvAddress = findViewById(R.id.add_address_txt);
        // The area label stays hidden and the select prompt stays shown until an area is picked.
        tvAddress.setVisibility(View.GONE);
        tvSelect = findViewById(R.id.add_address_select);
        tvSelect.setVisibility(View.VISIBLE);
        etDetails = findViewById(R.id.add_address_details);
        dialogLoadingView = new LoadingDialog(getActivity());

        // With no existing addresses, the new one is forced to be the default: the switch is set
        // chosen and disabled, so the request sends "1".
        if (mSize == 0) {
            sbSetDefaultAdress.setHistoryChosen(true);
            sbSetDefaultAdress.setEnabled(false);
        }
        setClickListener(this, R.id.rightBtn, R.id.add_address_loction, R.id.title_back);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_back) {
            back();
        } else if (v.getId() == R.id.rightBtn) {
            if (check()) {
                addAddress();
            }
        } else if (v.getId() == R.id.add_address_loction) {
            // Opens the area picker. Its callback stores all six code and name values, then shows
            // the joined names on tvAddress, which is the text check() tests.
            ChooseAddressDialog dialogFragment = ChooseAddressDialog.newDialogFragment();
            dialogFragment.setListener(new ChooseAddressDialog.AddressSelectListener() {
                @Override
                public void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName, String countyCode, String countyName) {
                    tvAddress.setVisibility(View.VISIBLE);
                    // Blanks the prompt so only the chosen area text is visible.
                    tvSelect.setText("");
                    AddAddressFragment.this.provinceCodeTxt = provinceCode;
                    AddAddressFragment.this.provinceTxt = provinceName;
                    AddAddressFragment.this.cityCodeTxt = cityCode;
                    AddAddressFragment.this.cityTxt = cityName;
                    AddAddressFragment.this.countyCodeTxt = countyCode;
                    AddAddressFragment.this.countyTxt = countyName;
                    tvAddress.setText(provinceName + cityName + countyName);
                }
            });
            dialogFragment.show(getFragmentManager(), "");
        }
    }

    private void addAddress() {
        // A second phone check beyond check()'s length rule. On failure it returns before the
        // loading dialog is shown.
        if (!PhoneUtils.isMobileNumber(phoneTxt)) {
            ToastUtil.show("请填写正确的手机号");
            return;
        }
        dialogLoadingView.show();
        // The province, city and county codes and names are packed into one string for the
        // request.
        String areaJson = AreaJsonBuilder.buildAreaJson(provinceCodeTxt, provinceTxt, cityCodeTxt, cityTxt, countyCodeTxt, countyTxt);
        // The last argument sends "1" or "0" from the default switch, read at submit time.
        run(UserRepository.addAddress(nameTxt,
                areaJson,
                addDetailsTxt,
                phoneTxt,
                sbSetDefaultAdress.isChosen() ? "1" : "0"), new HttpCallback<UserAddressWrapper>() {
            @Override
            public void onSuccess(UserAddressWrapper result) {
                // On a null result nothing is built, so back() posts no model.
                if (result != null) {
                    mAddressDetailModel = new AddressDetailModel();
                    mAddressDetailModel.isDefault = sbSetDefaultAdress.isChosen() ? "1" : "0";
                    mAddressDetailModel.detailAddress = provinceTxt + cityTxt + countyTxt + addDetailsTxt;
                    // The new address id is taken from result.user.id and turned into a string by
                    // concatenation.
                    mAddressDetailModel.addressId = result.user.id + "";
                    AreaBean areaBean = new AreaBean();
                    AreaBean.DistrictBean districtBeanP = new AreaBean.DistrictBean();
                    districtBeanP.code = provinceCodeTxt;
                    districtBeanP.name = provinceTxt;
                    areaBean.province = districtBeanP;
                    AreaBean.DistrictBean districtBeanC = new AreaBean.DistrictBean();
                    districtBeanC.code = cityCodeTxt;
                    districtBeanC.name = cityTxt;
                    areaBean.city = districtBeanC;
                    AreaBean.DistrictBean districtBeanD = new AreaBean.DistrictBean();
                    districtBeanD.code = countyCodeTxt;
                    districtBeanD.name = countyTxt;
                    areaBean.district = districtBeanD;
                    mAddressDetailModel.area = areaBean;
                    mAddressDetailModel.mobile = phoneTxt;
                    mAddressDetailModel.name = nameTxt;
                    mAddressDetailModel.address = addDetailsTxt;
                }
                // Dismissed before back(), because back() finishes the activity.
                dialogLoadingView.dismiss();
                back();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // On failure the form stays open and the server message is shown, so the user can
                // retry.
                dialogLoadingView.dismiss();
                ToastUtil.show(message);
            }

        });
    }

    private boolean check() {
        // All spaces are removed before the length test. For example, "A B" becomes "AB", which is
        // length 2 and passes the lower bound.
        nameTxt = etPerson.getText().toString().replace(" ", "");
        phoneTxt = etTel.getText().toString();
        addressTxt = tvAddress.getText().toString();
        addDetailsTxt = etDetails.getText().toString();
        if (TextUtils.isEmpty(nameTxt)) {
            ToastUtil.show("请填写您的真实姓名");
            return false;
        } else if (nameTxt.length() < NUM_VALUE1 || nameTxt.length() > NUM_VALUE4) {
            ToastUtil.show("请填写您的真实姓名");
            return false;
        }
        // Only a minimum length of 11 is checked here; the format is checked later by PhoneUtils
        // in addAddress().
        if (TextUtils.isEmpty(phoneTxt) || phoneTxt.length() < NUM_VALUE3) {
            ToastUtil.show("您输入的手机号有误");
            return false;
        }
        // This is empty only if the label has no text, which in this code means no area was picked
        // from the dialog.
        if (TextUtils.isEmpty(addressTxt)) {
            ToastUtil.show("请选择您所在区域");
            return false;
        }
        // The detail text is not trimmed, so leading or trailing spaces count toward the 5 to 60
        // range.
        if (TextUtils.isEmpty(addDetailsTxt)
                || addDetailsTxt.length() < NUM_VALUE2
                || addDetailsTxt.length() > NUM_VALUE5) {
            ToastUtil.show("详细地址最少5个字，最多不得超过60个字");
            return false;
        }
        return true;
    }

    /**
     * Used by the back button and after a successful submit. Listeners tell the two cases apart by
     * the event number.
     */
    public void back() {
        if (pageType.equals(ORDER_CONFIRM_PAGE)) {
            // 从下单页面进入的
            if (mAddressDetailModel != null) {
                // Event 1021 carries the newly built address back to the order page. It is skipped
                // when the user leaves without saving.
                EventBus.getInstance().post(1021, mAddressDetailModel);
            }
        } else {
            // Event 1022 carries no data and is posted whether or not anything was saved.
            EventBus.getInstance().post(1022);
        }
        // The fragment closes its whole host activity rather than popping itself off the back
        // stack.
        getActivity().finish();
    }
}
