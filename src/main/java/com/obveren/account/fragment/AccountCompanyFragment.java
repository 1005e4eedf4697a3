/*
 * Collects company details to upgrade an account to a company membership, or edits them when
 * newInstance is given a company model. initViews binds the form and, in edit mode, prefills it
 * from that model. The click handler opens dialogs, and their callbacks write the chosen region,
 * purchase types and department into fields. submit checks the inputs in a fixed order, then sends
 * a create request or, for an existing model, a modify request; both bodies come from paramGroup
 * reading the same fields. One LoadingDialog covers each request, and the activity finishes on
 * success.
 */
package com.obveren.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveren.account.R;
import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.account.widget.AccountChooseAddressDialog;
import com.obveren.account.widget.AccountChooseListDialog;
import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.PhoneUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AccountCompanyFragment extends BaseFragment {

    /**
     * Bundle key shared by newInstance, which stores the model, and initViews, which reads it
     * back.
     */
    private static final String COMPANY_MODEL = "companyModel";

    private ClearEditText editCompanyName;
    private ClearEditText editCall;
    private ClearEditText editDetailAddress;
    private TextView tvAddress;
    private TextView tvDepartment;

    private ClearEditText editContanct;

    /**
     * Purchase-type options handed to the type dialog; it starts empty and is replaced only
     * through onChoosseAndSearch callbacks.
     */
    private ArrayList<String> listType = new ArrayList<>();
    /**
     * Purchase types the user has chosen; submit requires at least one, and paramGroup sends them
     * joined by commas.
     */
    private ArrayList<String> listTypeCache = new ArrayList<>();
    /**
     * Department options for the single-choice dialog, refreshed by the same onChoosseAndSearch
     * callbacks as listType.
     */
    private ArrayList<String> listDepartment = new ArrayList<>();
    private String strDepartment = "";
    /**
     * Non-null means edit mode: the form is prefilled, the button reads 完成 and submit takes the
     * modify path.
     */
    private AccountCompanyModel acoauntCompanyModel;


    /**
     * Region names only, set either from the model or from the address dialog; they go to the
     * server and into the change check.
     */
    private String strProvince = "";
    private String strCity = "";
    private String strDistrict = "";
    private LoadingDialog dialog;

    /**
     * Wraps the model as a Parcelable argument; passing null gives a blank form for creating a
     * company.
     */
    public static AccountCompanyFragment newInstance(AccountCompanyModel companyModel) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(COMPANY_MODEL, companyModel);
        AccountCompanyFragment fragment = new AccountCompanyFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept, so initViews, and with it the prefill and the new
        // LoadingDialog, runs only when rootView is null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_company, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // Resize mode makes the window shrink for the soft keyboard, so lower fields such as
        // contact and department stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ToolbarHelper.setTitleWithBack("升级企业会员", this);
        editCompanyName = (ClearEditText) findViewById(R.id.companyEditName);
        TextView tvType = (TextView) findViewById(R.id.companyTvType);
        editCall = (ClearEditText) findViewById(R.id.companyEditCall);

        tvAddress = (TextView) findViewById(R.id.companyTvAddress);
        editDetailAddress = (ClearEditText) findViewById(R.id.companyEditDetailAddress);

        editContanct = (ClearEditText) findViewById(R.id.companyEditContanct);

        tvDepartment = (TextView) findViewById(R.id.companyTvDepartment);
        setClickListener(this, tvType, tvAddress, tvDepartment);
        setClickListener(this, R.id.companyTvRule, R.id.companySubmit);

        // Reading the model here needs arguments, so the fragment must be created through
        // newInstance; getArguments() would otherwise be null.
        acoauntCompanyModel = getArguments().getParcelable(COMPANY_MODEL);

        if (acoauntCompanyModel != null) {
            setText(R.id.companySubmit, "完成");
            editCompanyName.setText(acoauntCompanyModel.companyName);

            // getListSize treats a null usageList as empty, so the types label keeps its layout
            // text. The cast below succeeds only if the parcelled list really is an ArrayList.
            if (getListSize(acoauntCompanyModel.companyDetail.usageList) > 0) {
                listTypeCache = (ArrayList<String>) acoauntCompanyModel.companyDetail.usageList;
                if (getListSize(listTypeCache) == 1) {
                    setText(R.id.companyTvType, listTypeCache.get(0));
                } else {
                    // Joins the types with slashes, e.g. [A, B, C] gives "A/B/C"; the last item is
                    // written without a trailing slash.
                    StringBuilder strType = new StringBuilder();
                    for (int i = 0; i < listTypeCache.size(); i++) {
                        if (i == listTypeCache.size() - 1) {
                            strType.append(listTypeCache.get(i));
                        } else {
                            strType.append(listTypeCache.get(i));
                            strType.append("/");
                        }
                    }
                    setText(R.id.companyTvType, strType.toString());
                }
            }
            editCall.setText(acoauntCompanyModel.companyDetail.telephone);

            strProvince = acoauntCompanyModel.companyDetail.province;
            strCity = acoauntCompanyModel.companyDetail.city;
            strDistrict = acoauntCompanyModel.companyDetail.district;
            setText(tvAddress, strProvince + " " + strCity + " " + strDistrict);

            editDetailAddress.setText(acoauntCompanyModel.companyAddress);

            // The contact name is copied only when CollectionUtils.isNotEmpty holds for
            // companyName; otherwise the contact field is cleared.
            if (CollectionUtils.isNotEmpty(acoauntCompanyModel.companyName)) {
                editContanct.setText(acoauntCompanyModel.companyDetail.contactName);
            } else {
                editContanct.setText("");
            }

            strDepartment = acoauntCompanyModel.companyDetail.department;
            setText(tvDepartment, strDepartment);
        }
        // Created once per inflated view and shared by both request paths in submit and
        // modifyCompanyInfo.
        dialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (R.id.companyTvAddress == i) {
            // Only the three names are kept from the selection; the province, city and district
            // IDs the listener receives are dropped.
            AccountChooseAddressDialog dialog = AccountChooseAddressDialog.newDialogFragment();
            dialog.setListener(new AccountChooseAddressDialog.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String provinceId, String province, String cityId, String city, String districtId, String district) {
                    setText(tvAddress, province + " " + city + " " + district);
                    strProvince = province;
                    strCity = city;
                    strDistrict = district;
                }
            });
            dialog.show(getFragmentManager(), "");
        } else if (R.id.companyTvType == i) {
            // The true flag marks this dialog as the multi-choice purchase-type picker; the
            // department picker below passes false.
            new AccountChooseListDialog(getActivity(), listType, true, new AccountChooseListDialog.OnChooseListener() {
                @Override
                public void onChooseListener(ArrayList<String> listChooss) {
                    // An empty result leaves both the label and listTypeCache as they were, so the
                    // earlier choice still counts for submit.
                    if (getListSize(listChooss) > 0) {
                        if (getListSize(listChooss) == 1) {
                            setText(R.id.companyTvType, listChooss.get(0));
                        } else {
                            StringBuilder strType = new StringBuilder();
                            for (int i = 0; i < listChooss.size(); i++) {
                                if (i == listChooss.size() - 1) {
                                    strType.append(listChooss.get(i));
                                } else {
                                    strType.append(listChooss.get(i));
                                    strType.append("/");
                                }
                            }
                            setText(R.id.companyTvType, strType.toString());
                        }
                        // The dialog's list replaces the cache outright; paramGroup later reads
                        // this same list.
                        listTypeCache = listChooss;
                    }
                }

                @Override
                public void onChoosseAndSearch(ArrayList<String> listChooss, ArrayList<String> ListSearch) {
                    if (getListSize(listChooss) > 0) {
                        listType = listChooss;
                    }
                    if (getListSize(ListSearch) > 0) {
                        listDepartment = ListSearch;
                    }
                }
            }).show();
        } else if (R.id.companyTvDepartment == i) {
            //所属部门
            new AccountChooseListDialog(getActivity(), listDepartment, false, new AccountChooseListDialog.OnChooseListener() {
                @Override
                public void onChooseListener(ArrayList<String> listChooss) {
                    // Single choice: only the first item is used, and the same value is both shown
                    // and sent as department.
                    if (getListSize(listChooss) > 0) {
                        strDepartment = listChooss.get(0);
                        setText(tvDepartment, strDepartment);
                    }
                }

                @Override
                public void onChoosseAndSearch(ArrayList<String> listChooss, ArrayList<String> ListSearch) {
                    if (getListSize(listChooss) > 0) {
                        listType = listChooss;
                    }
                    if (getListSize(ListSearch) > 0) {
                        listDepartment = ListSearch;
                    }
                }
            }).show();
        } else if (R.id.companyTvRule == i) {
            //规则
            Router.from(getActivity()).to("https://passport.shop.example/appprotocol/group_privacy.html");
        } else if (R.id.companySubmit == i) {
            submit();
        }

    }

    private void submit() {
        // Checks run top to bottom and stop at the first failure, whose toast names the missing or
        // invalid field; a request is sent only if all pass.
        if (TextUtils.isEmpty(editCompanyName.getText())) {
            ToastUtil.show("请输入公司名称");
        } else if (!editCompanyName.getText().toString().matches("^[\\u4e00-\\u9fa5a-zA-Z0-9_\\-\\(\\)\uff08\uff09]{4,40}$")) {
            ToastUtil.show("请输入4-40位公司名称");
        } else if (getListSize(listTypeCache) == 0) {
            ToastUtil.show("请选择采购类型");
        } else if (TextUtils.isEmpty(editCall.getText())) {
            ToastUtil.show("请输入公司电话");
        } else if (TextUtils.isEmpty(tvAddress.getText())) {
            ToastUtil.show("请选择省市区");
        } else if (TextUtils.isEmpty(editDetailAddress.getText())) {
            ToastUtil.show("请输入详细地址");
        } else if (TextUtils.isEmpty(editContanct.getText())) {
            ToastUtil.show("请输入联系人名称");
        } else if (TextUtils.isEmpty(tvDepartment.getText())) {
            ToastUtil.show("请选择所属部门");
        } else {
            // No model means create; the server reply body is not read, only success or failure.
            if (acoauntCompanyModel == null) {// 创建企业
                dialog.show();
                run(AccountApi.createCompany(paramGroup()), new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance defaultInstance) {
                        AccountCompanyFragment.this.dialog.dismiss();
                        ToastUtil.show("企业会员升级成功");
                        AccountCompanyFragment.this.getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String message) {
                        AccountCompanyFragment.this.dialog.dismiss();
                        ToastUtil.show(message);
                    }
                });
            } else {
                //修改企业信息
                modifyCompanyInfo();
            }
        }
    }

    private void modifyCompanyInfo() {
        boolean missingInfo = (acoauntCompanyModel == null || acoauntCompanyModel.companyDetail == null);
        // Compares the name, purchase types, province, city, district, detail address and contact
        // with the prefilled model through PhoneUtils.isEqual; true only if every pair matches.
        boolean unchanged = PhoneUtils.isEqual(acoauntCompanyModel.companyName, editCompanyName.getText().toString())
                && PhoneUtils.isEqual(acoauntCompanyModel.companyDetail.usageList, listTypeCache)
                && PhoneUtils.isEqual(acoauntCompanyModel.companyDetail.province, strProvince)
                && PhoneUtils.isEqual(acoauntCompanyModel.companyDetail.city, strCity)
                && PhoneUtils.isEqual(acoauntCompanyModel.companyDetail.district, strDistrict)
                && PhoneUtils.isEqual(acoauntCompanyModel.companyAddress, editDetailAddress.getText().toString())
                && PhoneUtils.isEqual(acoauntCompanyModel.companyDetail.contactName, editContanct.getText().toString());

        // A request is sent when the model lacks details or any compared field differs.
        if (missingInfo || !unchanged) {
            dialog.show();
            run(AccountApi.modifyCompany(paramGroup()), new HttpCallback<AccountCompanyModel>() {
                @Override
                public void onSuccess(AccountCompanyModel debitDetailModelHttpResult) {
                    ToastUtil.show("信息修改成功");
                    AccountCompanyFragment.this.getActivity().finish();
                    AccountCompanyFragment.this.dialog.dismiss();
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String message) {
                    AccountCompanyFragment.this.dialog.dismiss();
                    ToastUtil.show(message);
                }
            });
        } else {
            // With no change detected, it gives the same toast and finish as a successful request,
            // but makes no network call.
            dialog.dismiss();
            ToastUtil.show("信息修改成功");
            getActivity().finish();
        }
    }

    /**
     * Null-safe size, so null lists from the model or dialogs count as empty instead of throwing.
     */
    private int getListSize(List list) {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Reads the form fields at call time, so it must run after validation in submit.
     */
    private RequestBody paramGroup() {
        StringBuilder strType = new StringBuilder();
        // Joins non-empty types with commas, e.g. [A, B, C] gives "A,B,C"; empty entries are
        // skipped.
        for (int i = 0; i < listTypeCache.size(); i++) {
            if (CollectionUtils.isNotEmpty(listTypeCache.get(i))) {
                if (i == 0 || i == listTypeCache.size()) {
                    strType.append(listTypeCache.get(i));
                } else {
                    strType.append(",");
                    strType.append(listTypeCache.get(i));
                }
            }
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("companyName", editCompanyName.getText().toString());
        param.put("usage", strType);
        param.put("companyLocationProvince", strProvince);
        param.put("companyLocationCity", strCity);
        param.put("companyLocationDistrict", strDistrict);
        param.put("telephone", editCall.getText().toString());
        param.put("companyAddress", editDetailAddress.getText().toString());
        param.put("contactName", editContanct.getText().toString());
        param.put("department", strDepartment);

        // Serialises the map with Gson into a UTF-8 JSON body shared by the create and modify
        // calls.
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(param));
    }

}
