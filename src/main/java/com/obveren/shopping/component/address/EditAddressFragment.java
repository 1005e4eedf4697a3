/*
 * Lets the user edit one saved delivery address. initViews reads the page type and address id from
 * the fragment arguments and binds the views. onResume loads the address details, until one load
 * succeeds, and also loads the area list. The loaded details fill the form and the six province,
 * city and county code and name fields, and choosing a region in ChooseAddressDialog overwrites
 * those six fields. The right title button runs check(), which copies the form into the text
 * fields, and then editAddress(), which sends them; a saved result sets isEditSuc so that back()
 * posts an EventBus event before closing.
 */
package com.obveren.shopping.component.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seaway.android.common.widget.SlipButton;
import com.obveren.base.account.AppConfig;
import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.AreaListModel;
import com.obveren.shopping.model.ResultModel;
import com.obveren.shopping.util.AreaJsonBuilder;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.PhoneUtils;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.ToastUtil;

public class EditAddressFragment extends BaseFragment {

    /**
     * Bundle keys under which newFragment stores the page type and the address id that initViews
     * reads back.
     */
    public static final String PAGE = "PAGE";
    public static final String ADDRESS_ID = "address_id";

    /**
     * Page type values; newFragmentSelect always passes SELECT.
     */
    public static final String MANAGE = "manage";
    public static final String SELECT = "select";


    public static EditAddressFragment newFragmentSelect(String addressId) {
        return newFragment(SELECT, addressId);
    }

    /**
     * Limits applied by check(): the name must be 2 to 15 characters once spaces are removed, the
     * phone at least 11 characters, and the detail text 5 to 60 characters.
     */
    private static final int MIN_NAME_LENGTH = 2;
    private static final int PHONE_LENGTH = 11;
    private static final int MIN_DETAIL_LENGTH = 5;
    private static final int MAX_NAME_LENGTH = 15;
    private static final int MAX_DETAIL_LENGTH = 60;

    private String addressId;

    private ClearEditText etPerson, etTel;
    private EditText etDetails;
    private TextView tvAddress, tvSelect;
    private RelativeLayout selectLayout;
    private SlipButton sbSetDefaultAdress;

    /**
     * check() fills these from the form just before editAddress() sends them.
     */
    private String nameTxt, phoneTxt, addressTxt = "", addDetailsTxt;
    /**
     * Start empty. They are replaced by the loaded details or by a dialog choice, and
     * editAddress() passes all six to AreaJsonBuilder.
     */
    private String provinceCodeTxt = "", provinceTxt = "", cityCodeTxt = "", cityTxt = "", countyCodeTxt = "", countyTxt = "";

    private boolean isClick;
    private LoadingDialog dialogLoading;

    private AreaListModel areaModel;
    /**
     * Area version tag sent with the area-list request. It is reloaded from AppConfig before each
     * request and replaced by the tag in the response.
     */
    private String eTag;

    /**
     * Set only after the server returns result "1". It makes back() post the change event.
     */
    private boolean isEditSuc = false;

    private LoadingStateHolder loadingViewController;
    private String pageType;
    /**
     * Becomes true on the first non-null details response, so that onResume stops reloading and
     * does not overwrite the user's edits.
     */
    private boolean isDetailsLoaded;
    public static EditAddressFragment newFragment(String page, String address) {
        EditAddressFragment fragment = new EditAddressFragment();
        Bundle args = new Bundle();
        args.putString(PAGE, page);
        args.putString(ADDRESS_ID, address);
        fragment.setArguments(args);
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
            addressId = getArguments().getString(ADDRESS_ID);
            pageType = getArguments().getString(PAGE);
        }

        setText(R.id.titleTxt, "编辑收货地址");
        etPerson = (ClearEditText) findViewById(R.id.add_address_person);
        etTel = (ClearEditText) findViewById(R.id.add_address_tel);
        selectLayout = (RelativeLayout) findViewById(R.id.add_address_loction);
        tvAddress = (TextView) findViewById(R.id.add_address_txt);
        tvAddress.setVisibility(View.VISIBLE);
        tvSelect = (TextView) findViewById(R.id.add_address_select);
        tvSelect.setVisibility(View.VISIBLE);
        tvSelect.setText("");
        etDetails = (EditText) findViewById(R.id.add_address_details);
        sbSetDefaultAdress = (SlipButton) findViewById(R.id.sbSetDefaultAdress);

        // The retry action of the loading view requests the details again.
        loadingViewController = LoadingStateHolder.attach(findViewById(R.id.address_details_loadingView), new SafeRunnable() {
            @Override
            public void execute() {
                getAddressDetails();
            }
        });
        dialogLoading = new LoadingDialog(getActivity());
        setClickListener(this, findViewById(R.id.title_back), findViewById(R.id.rightBtn), selectLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Details are fetched until one load succeeds, so later resumes keep the user's edits.
        if (!isDetailsLoaded) {
            loadingViewController.showLoading();
            getAddressDetails();
        }
        // The area list is requested on every resume, whether or not the details have loaded.
        getAreaListData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_back) {
            back();
        } else if (id == R.id.rightBtn) {
            if (check()) {
                editAddress();
            }
        }
        else if (id == R.id.add_address_loction) {
            // The dialog gets the model from the last area-list response, which is null before any
            // response has arrived.
            ChooseAddressDialog dialog = ChooseAddressDialog.newDialogFragment(areaModel);
            dialog.setListener(new ChooseAddressDialog.AddressSelectListener() {
                @Override
                public void onAddressSelected(String provinceCode, String province, String cityCode, String city, String countyCode, String county) {
                    provinceTxt = province;
                    provinceCodeTxt = provinceCode;
                    cityTxt = city;
                    cityCodeTxt = cityCode;
                    // A region without a county arrives with an empty code or name. It is stored
                    // as "", so the area JSON never holds null for the county.
                    if (TextUtils.isEmpty(countyCode)) {
                        countyCodeTxt = "";
                    } else {
                        countyCodeTxt = countyCode;
                    }
                    if (TextUtils.isEmpty(county)) {
                        countyTxt = "";
                    } else {
                        countyTxt = county;
                    }
                    tvAddress.setText(province + city + county);
                }
            });
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast. For example, a name of
     * "A B" becomes "AB", length 2, and passes. A phone of 10 digits fails the length check.
     */
    private boolean check() {
        nameTxt = etPerson.getText().toString().replace(" ", "");
        // Only the length of the phone is checked here; its format is checked later by PhoneUtils
        // in editAddress().
        phoneTxt = etTel.getText().toString();
        addressTxt = tvAddress.getText().toString();
        addDetailsTxt = etDetails.getText().toString();

        if (TextUtils.isEmpty(nameTxt)) {
            ToastUtil.show("请填写您的真实姓名");
            return false;
        } else if (nameTxt.length() < MIN_NAME_LENGTH || nameTxt.length() > MAX_NAME_LENGTH) {
            ToastUtil.show("请填写您的真实姓名");
            return false;
        } else if (TextUtils.isEmpty(phoneTxt) || phoneTxt.length() < PHONE_LENGTH) {
            ToastUtil.show("您输入的手机号有误");
            return false;
        } else if (TextUtils.isEmpty(addressTxt)) {
            ToastUtil.show("请选择您所在区域");
            return false;
        } else if (TextUtils.isEmpty(addDetailsTxt) || addDetailsTxt.length() < MIN_DETAIL_LENGTH || addDetailsTxt.length() > MAX_DETAIL_LENGTH) {
            ToastUtil.show("详细地址最少5个字，最多不得超过60个字");
            return false;
        }

        return true;
    }


    // 获取收货地址详细信息
    private void getAddressDetails() {
        // Without an address id there is nothing to fetch, so no request is made.
        if (!CollectionUtils.isNotEmpty(addressId)) {
            return;
        }

        run(UserRepository.getAddressDetail(addressId), new HttpCallback<AddressDetailModel>() {
            @Override
            public void onSuccess(AddressDetailModel model) {

                // A null body shows the no-data state and leaves isDetailsLoaded false, so the
                // next resume tries again.
                if (model == null) {
                    loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                loadingViewController.hide();
                isDetailsLoaded = true;
                etPerson.setText(model.name);
                etTel.setText(model.mobile);

                // When the detail text is empty, the district name is blanked before the display
                // text is built. countyTxt then also becomes "".
                if (!CollectionUtils.isNotEmpty(model.address)) {
                    model.area.district.name = "";
                }
                String addressText = (model.area.province.name + model.area.city.name + model.area.district.name);
                tvAddress.setText(addressText);
                etDetails.setText(model.address);
                // For the current default address the switch is shown on and disabled, so the
                // default can't be turned off here.
                if (model.isDefault.equals("1")) {
                    sbSetDefaultAdress.setHistoryChosen(true);
                    sbSetDefaultAdress.setEnabled(false);
                } else {
                    sbSetDefaultAdress.setHistoryChosen(false);
                }

                // The id returned by the server replaces the argument id and is the one that
                // modifyAddress receives.
                addressId = model.addressId;
                provinceCodeTxt = model.area.province.code;
                provinceTxt = model.area.province.name;
                cityCodeTxt = model.area.city.code;
                cityTxt = model.area.city.name;
                countyCodeTxt = model.area.district.code;
                countyTxt = model.area.district.name;
                addDetailsTxt = model.address;
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingViewController.showResult(code, msg);
                ToastUtil.show(msg);
            }
        });
    }


    private void editAddress() {

        // A second check of the phone beyond its length. On failure no dialog is shown and no
        // request is sent.
        if (!PhoneUtils.isMobileNumber(phoneTxt)) {
            ToastUtil.show("请填写正确的手机号");
            return;
        }

        dialogLoading.show();
        // The area JSON is built from the six code and name fields, whether they came from the
        // loaded details or from the dialog.
        String provinceJson = AreaJsonBuilder.buildAreaJson(provinceCodeTxt, provinceTxt, cityCodeTxt, cityTxt, countyCodeTxt, countyTxt);
        // The switch state is sent as "1" for default and "0" otherwise.
        run(UserRepository.modifyAddress(addressId, nameTxt, provinceJson, addDetailsTxt, phoneTxt, sbSetDefaultAdress.isChosen() ? "1" : "0"), new HttpCallback<ResultModel>() {

            @Override
            public void onSuccess(ResultModel model) {
                dialogLoading.dismiss();
                // Leaves the page only when result is "1", which also triggers the event.
                if (model != null && model.result.equals("1")) {
                    isEditSuc = true;
                    back();
                } else {
                    ToastUtil.show("修改失败，请重试");
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dialogLoading.dismiss();
                ToastUtil.show(msg);
            }
        });

    }

    /**
     * Requests the area list with the stored tag, using "" when none is stored. Failures are
     * ignored, so areaModel keeps its previous value.
     */
    private void getAreaListData() {
        if (TextUtils.isEmpty(AppConfig.getAreaTag())) {
            eTag = "";
        } else {
            eTag = AppConfig.getAreaTag();
        }

        run(UserRepository.getAreaList(eTag), new HttpCallback<AreaListModel>() {
            @Override
            public void onSuccess(AreaListModel model) {
                // The field is assigned before the null check, so a null response also clears any
                // earlier model.
                areaModel = model;
                if (areaModel == null) {
                    return;
                }
                eTag = model.eTag;
                // The tag is saved in both cases, but the list is cached in DataCache only when
                // the response has provinces.
                if (areaModel.provinces == null) {
                    AppConfig.setAreaTag(eTag);
                } else {
                    AppConfig.setAreaTag(eTag);
                    DataCache.put("EDIT_ADDRESS_FRAGMENT_AREA_LIST", model);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String errorMsg) {

            }
        });
    }

    /**
     * Closes the page after posting event code 1022, but only if the edit was saved.
     */
    public void back() {
        if (isEditSuc) {
            EventBus.getInstance().post(1022);
        }
        close();
    }
}
