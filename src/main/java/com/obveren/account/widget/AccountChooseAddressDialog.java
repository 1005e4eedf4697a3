/*
 * Shows a bottom-anchored dialog with three linked wheel pickers for province, city and county,
 * and hands the chosen codes and names to a listener on submit. Area data comes first from
 * DataCache and then from a network request. That request carries the stored eTag only when a
 * cached model exists. A non-empty response is saved to the cache and redrawn through setupUi,
 * which fills the pickers and installs their listeners. Selection state lives in the code and name
 * fields; the picker listeners overwrite it, and the submit click reads it. Submit and close both
 * dismiss the dialog, and so does a failed request.
 */
package com.obveren.account.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.shopping.model.AreaListModel;
import com.obveren.shopping.model.CityListModel;
import com.obveren.shopping.model.DistrictModel;
import com.obveren.shopping.model.ProvinceListModel;
import com.obveren.account.http.service.AreaRequests;
import com.obveren.base.account.AppConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择dialog
 */

public class AccountChooseAddressDialog extends DialogFragment {

    /**
     * Receives the current selection; a level with no entries for the chosen parent is reported as
     * empty code and name strings.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName,
                               String countyCode, String countyName);
    }

    private ScrollerNumberPickerView pickerProvince;
    private ScrollerNumberPickerView pickerCity;
    private ScrollerNumberPickerView pickCounty;

    private List<ProvinceListModel> listProvince;
    private ArrayList<String> listProStr;

    private List<CityListModel> listCity;
    private ArrayList<String> listCityStr;

    private List<DistrictModel> listCounty;
    private ArrayList<String> listCountyStr;

    /**
     * Starting selection, reported only if submit is pressed before setupUi runs; setupUi replaces
     * all six values with the first entry of each level.
     */
    private String provinceCode = "330000";
    private String cityCode = "330100";
    private String countyCode = "330102";
    private String provinceName = "浙江省";
    private String cityName = "杭州市";
    private String countyName = "上城区";

    /**
     * Sent with the area request; it is empty unless both a cached model and a stored tag exist,
     * so a stored tag is never sent when there is no cached data to display.
     */
    private String eTag;

    private OnAddressSelectedListener receiveListener;
    public void setListener(OnAddressSelectedListener listener) {
        receiveListener = listener;
    }
    public AccountChooseAddressDialog() {
    }

    /**
     * 返回 Dialog
     *
     * @return Dialog
     */
    public static AccountChooseAddressDialog newDialogFragment() {
        AccountChooseAddressDialog dialog = new AccountChooseAddressDialog();
        return dialog;
    }

    /**
     * 返回 Dialog
     *
     * @param model 区域数据
     * @return Dialog
     */
    public static AccountChooseAddressDialog newDialogFragment(AreaListModel model) {
        // Stores the model in the arguments under MODEL; the loading path in this class reads its
        // data from DataCache and the network.
        AccountChooseAddressDialog dialog = new AccountChooseAddressDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MODEL, model);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the title is removed first;
        // init runs only when a window exists, so without one the pickers are never set up.
        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.account_dialog_address_picker);
            init(dialog);
        }
        return dialog;
    }

    /**
     * Shared by both buttons: only the submit button notifies receiveListener, and every click,
     * submit or close, dismisses the dialog.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.dlgSubmit) {
                if (receiveListener != null) {
                    receiveListener.onAddressSelected(provinceCode, provinceName, cityCode, cityName,
                            countyCode, countyName);
                }
            }

            AccountChooseAddressDialog.this.dismiss();
        }
    };


    /**
     * The pickers start disabled and the lists empty, so nothing can be scrolled until setupUi
     * receives data; getAreaListData must run last because it needs the picker fields assigned.
     */
    private void init(Dialog dialog) {
        TextView dlgSubmit = (TextView) dialog.findViewById(R.id.dlgSubmit);
        TextView dlgClose = (TextView) dialog.findViewById(R.id.dlgClose);

        dlgSubmit.setOnClickListener(listener);
        dlgClose.setOnClickListener(listener);
        pickerProvince = (ScrollerNumberPickerView) dialog.findViewById(R.id.province);
        pickerCity = (ScrollerNumberPickerView) dialog.findViewById(R.id.city);
        pickCounty = (ScrollerNumberPickerView) dialog.findViewById(R.id.county);
        pickerProvince.setEnable(false);
        pickerCity.setEnable(false);
        pickCounty.setEnable(false);

        listProvince = new ArrayList<ProvinceListModel>();
        listProStr = new ArrayList<String>();
        listCity = new ArrayList<CityListModel>();
        listCityStr = new ArrayList<String>();
        listCounty = new ArrayList<DistrictModel>();
        listCountyStr = new ArrayList<String>();

        getAreaListData();

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 获取配置
     * eTag存在且本地缓存有，请求网络获取eTag，如果差异则使用新的eTag，否则显示本地缓存
     * eTag存在且本地缓存无，请求网络获取eTag，使用新的eTag
     * eTag不存在，请求网络使用新的eTag
     */
    private void getAreaListData() {
        // The cached value is read under the same key that onSuccess writes, and is cast to
        // AreaListModel before use.
        DataCache.get(new DataCache.CacheCallback() {
            @Override
            public void onResult(Object value) {
                onCachedAreaList((AreaListModel) value);
            }

            // With a cache hit the pickers are filled at once and the network result redraws them
            // later; with a miss they stay disabled until the request succeeds.
            public void onCachedAreaList(AreaListModel model) {
                if (model != null) {
                    setupUi(model);
                }
                // The stored tag is used only when the cache also held a model; otherwise an empty
                // tag is sent.
                if (!TextUtils.isEmpty(AppConfig.getAreaListETag()) && (model != null)) {
                    eTag = AppConfig.getAreaListETag();
                } else {
                    eTag = "";
                }

                HttpSubscriber.subscribeIoThenMain(AreaRequests.getAreaList(eTag), new HttpCallback<AreaListModel>() {

                    @Override
                    public void onSuccess(AreaListModel model) {
                        // Only a response with at least one province replaces the tag, the cache
                        // and the pickers; a null or empty province list leaves whatever the cache
                        // showed, for example the cached pickers when the server returns no
                        // provinces.
                        if (model != null && model.provinces != null && model.provinces.size() != 0) {
                            eTag = model.eTag;
                            AppConfig.setAreaListETag(eTag);
                            // This key must match the key passed to DataCache.get below, or the
                            // cache is never read back.
                            DataCache.put("EDIT_ADDRESS_FRAGMENT_AREA_LIST", model);
                            setupUi(model);
                        }

                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        // A failed request closes the dialog even when cached data is already on
                        // screen.
                        ToastUtil.show(msg);
                        dismiss();
                    }

                });
            }

        }, "EDIT_ADDRESS_FRAGMENT_AREA_LIST");

    }


    /**
     * Resets the cascade to the first province, its first city and that city's first district,
     * then installs fresh select listeners; when it runs a second time after a cache hit, any
     * selection the user made is lost.
     */
    private void setupUi(AreaListModel areaListMode) {
        if (areaListMode != null && areaListMode.provinces != null && areaListMode.provinces.size() != 0) {
            listProvince = areaListMode.provinces;
            listProStr = new ArrayList<String>();
            for (int i = 0; i < listProvince.size(); i++) {
                listProStr.add(listProvince.get(i).name);
            }

            pickerProvince.setEnable(true);
            pickerProvince.setData(listProStr);
            pickerProvince.setDefault(0);
            provinceName = listProvince.get(0).name;
            provinceCode = listProvince.get(0).code;

            listCityStr = new ArrayList<String>();
            // Any level with no entries gets a single blank row and empty code and name, so a
            // province without cities yields blank city and county pickers and empty strings for
            // both.
            listCity = listProvince.get(0).cities;
            if (listCity == null || listCity.size() == 0) {
                listCityStr.add("");
                cityCode = "";
                cityName = "";
                pickerCity.setData(listCityStr);
                pickerCity.setDefault(0);
                pickerCity.setEnable(false);
            } else {
                cityName = listCity.get(0).name;
                cityCode = listCity.get(0).code;
                pickerCity.setEnable(true);
                for (int i = 0; i < listCity.size(); i++) {
                    listCityStr.add(listCity.get(i).name);
                }
                pickerCity.setData(listCityStr);
                pickerCity.setDefault(0);
                pickCounty.setEnable(true);
            }

            pickCounty.setEnable(false);
            listCountyStr = new ArrayList<String>();
            // Districts come from the first city only when the province has cities; otherwise the
            // county picker takes the blank-row branch.
            listCounty = (listCity == null || listCity.size() == 0) ? null : listCity.get(0).districts;
            if (listCounty == null || listCounty.size() == 0) {
                listCountyStr.add("");
                countyCode = "";
                countyName = "";
                pickCounty.setData(listCountyStr);
                pickCounty.setDefault(0);
                pickCounty.setEnable(false);
            } else {
                countyName = listCounty.get(0).name;
                countyCode = listCounty.get(0).code;
                for (int i = 0; i < listCounty.size(); i++) {
                    listCountyStr.add(listCounty.get(i).name);
                }
                pickCounty.setData(listCountyStr);
                pickCounty.setDefault(0);
                pickCounty.setEnable(true);
            }


            // Choosing a province rebuilds the city list from it and the county list from its
            // first city, resetting both to index 0; exceptions are logged and leave the state
            // partly updated.
            pickerProvince.setOnSelectListener(new ScrollerNumberPickerView.OnPickerSelectListener() {
                @Override
                public void onSelected(int position) {

                    Logger.e("errorCode", "provincePicker-----id:" + position + " name:" + listProvince.get(position)
                            .name + " code:" + listProvince.get(position).code);
                    try {
                        provinceCode = listProvince.get(position).code;
                        provinceName = listProvince.get(position).name;
                        listCityStr = new ArrayList<String>();

                        listCity = listProvince.get(position).cities;
                        if (listCity == null || listCity.size() == 0) {
                            listCityStr.add("");
                            cityCode = "";
                            cityName = "";
                            pickerCity.setData(listCityStr);
                            pickerCity.setDefault(0);
                            pickerCity.setEnable(false);
                        } else {
                            for (int i = 0; i < listCity.size(); i++) {
                                listCityStr.add(listCity.get(i).name);
                            }
                            cityCode = listCity.get(0).code;
                            cityName = listCity.get(0).name;
                            pickerCity.setData(listCityStr);
                            pickerCity.setDefault(0);
                            pickerCity.setEnable(true);
                        }

                        listCountyStr = new ArrayList<String>();
                        listCounty = (listCity == null || listCity.size() == 0) ? null : listCity.get(0).districts;
                        if (listCounty == null || listCounty.size() == 0) {
                            listCountyStr.add("");
                            countyCode = "";
                            countyName = "";
                            pickCounty.setData(listCountyStr);
                            pickCounty.setDefault(0);
                            pickCounty.setEnable(false);
                        } else {
                            for (int i = 0; i < listCounty.size(); i++) {
                                listCountyStr.add(listCounty.get(i).name);
                            }
                            countyCode = listCounty.get(0).code;
                            countyName = listCounty.get(0).name;
                            pickCounty.setData(listCountyStr);
                            pickCounty.setDefault(0);
                            pickCounty.setEnable(true);
                        }

                    } catch (Exception e) {
                        Logger.e(e);
                    }

                }

                @Override
                public void onSelecting() {

                }
            });

            // Reads listCity as last set by setupUi or the province listener, so the position
            // indexes the cities of the province now selected.
            pickerCity.setOnSelectListener(new ScrollerNumberPickerView.OnPickerSelectListener() {

                @Override
                public void onSelected(int position) {
                    try {
                        cityCode = listCity.get(position).code;
                        cityName = listCity.get(position).name;
                        listCountyStr = new ArrayList<String>();
                        listCounty = listCity.get(position).districts;
                        if (listCounty == null || listCounty.size() == 0) {
                            listCountyStr.add("");
                            countyCode = "";
                            countyName = "";
                            pickCounty.setData(listCountyStr);
                            pickCounty.setDefault(0);
                            pickCounty.setEnable(false);
                        } else {
                            for (int i = 0; i < listCounty.size(); i++) {
                                listCountyStr.add(listCounty.get(i).name);
                            }
                            countyCode = listCounty.get(0).code;
                            countyName = listCounty.get(0).name;
                            pickCounty.setData(listCountyStr);
                            pickCounty.setDefault(0);
                            pickCounty.setEnable(true);
                        }


                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }

                @Override
                public void onSelecting() {

                }
            });

            // Returns early when the county picker shows only the blank row, keeping the empty
            // county code and name; other exceptions are sent to CrashReporter.
            pickCounty.setOnSelectListener(new ScrollerNumberPickerView.OnPickerSelectListener() {

                @Override
                public void onSelected(int position) {
                    try {
                        if (listCounty == null || listCounty.size() == 0 || listCountyStr == null) {
                            return;
                        }
                        Logger.e("errorCode", "countyPicker-----id:" + position + " name:" + listCounty.get(position).name + " code:" + listCounty
                                .get(position).code);
                        countyCode = listCounty.get(position).code;
                        countyName = listCounty.get(position).name;
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                }

                @Override
                public void onSelecting() {

                }
            });
        } else {
            // No provinces in the model means nothing to choose, so the dialog closes with a
            // message.
            ToastUtil.show("无区域信息可选");
            dismiss();
        }
    }

    /**
     * Bundle key under which newDialogFragment(model) stores the area model.
     */
    public static final String MODEL = "model";

}
