/*
 * Shows a bottom-anchored dialog with three linked scroll pickers for province, city and county,
 * and passes the chosen codes and names to an AddressSelectListener when the submit button is
 * pressed. On creation it sets up the window, wires the two buttons and disables the pickers, then
 * loads the area tree. Cached data fills the pickers at once, and a network request tagged with
 * the stored eTag replaces them when its response carries provinces. setupUi fills the pickers and
 * installs listeners that cascade each choice downward, resetting lower levels to their first
 * entry. The current choice lives in six code and name fields that the submit handler reads.
 */
package com.obveren.shopping.component.address;

import android.app.Dialog;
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

import com.obveren.base.account.AppConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.AreaListModel;
import com.obveren.shopping.model.CityListModel;
import com.obveren.shopping.model.DistrictModel;
import com.obveren.shopping.model.ProvinceListModel;
import com.obveren.shopping.widget.ScrollerNumberPickerView;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Create through newDialogFragment and call setListener before showing; with no listener, submit
 * only dismisses the dialog.
 */
public class ChooseAddressDialog extends DialogFragment {

    /**
     * Bundle key under which newDialogFragment(AreaListModel) stores its model argument.
     */
    public static final String MODEL = "model";


    /**
     * The city values are empty strings when the chosen province has no cities. The county values
     * are empty strings when the chosen city has no districts, or when there is no city.
     */
    public interface AddressSelectListener {
        void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName, String countyCode, String countyName);
    }

    private AddressSelectListener receiveListener;

    public void setListener(AddressSelectListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    private ScrollerNumberPickerView pickerProvince;
    private ScrollerNumberPickerView pickerCity;
    private ScrollerNumberPickerView pickCounty;
    /**
     * Tag sent with the area-list request; it comes from AppConfig, or from the latest successful
     * response.
     */
    private String eTag;

    public static ChooseAddressDialog newDialogFragment() {
        ChooseAddressDialog dialogFragment = new ChooseAddressDialog();
        return dialogFragment;
    }

    public static ChooseAddressDialog newDialogFragment(AreaListModel areaListModel) {
        ChooseAddressDialog dialogFragment = new ChooseAddressDialog();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(MODEL, areaListModel);
        dialogFragment.setArguments(mBundle);
        return dialogFragment;
    }


    /**
     * Initial selection, which submit reports as is if pressed before setupUi has run, for example
     * while no cache exists and the request is still pending.
     */
    private String provinceCode = "330000";
    private String cityCode = "330100";
    private String countyCode = "330102";
    private String provinceName = "浙江省";
    private String cityName = "杭州市";
    private String countyName = "上城区";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        // All setup, including init, runs only when the dialog has a window; otherwise a bare
        // dialog is returned and the picker fields stay null.
        if (window != null) {
            // Android requires requestFeature before setContentView and throws if content has
            // already been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Color 0 is fully transparent, so only the layout's own drawing is visible around the
            // bottom-aligned content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.shopping_dialog_choose_address);
            init(dialog);
        }
        return dialog;
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submit and close share this listener: only submit reports the selection, and both
            // dismiss.
            if (v.getId() == R.id.dlgSubmit && receiveListener != null) {
                receiveListener.onAddressSelected(provinceCode, provinceName, cityCode, cityName, countyCode, countyName);
            }
            ChooseAddressDialog.this.dismiss();
        }
    };

    private void init(Dialog dialog) {
        TextView ok = (TextView) dialog.findViewById(R.id.dlgSubmit);
        TextView close = (TextView) dialog.findViewById(R.id.dlgClose);
        ok.setOnClickListener(listener);
        close.setOnClickListener(listener);
        pickerProvince = (ScrollerNumberPickerView) dialog.findViewById(R.id.province);
        pickerCity = (ScrollerNumberPickerView) dialog.findViewById(R.id.city);
        pickCounty = (ScrollerNumberPickerView) dialog.findViewById(R.id.county);
        // Pickers stay disabled until setupUi has area data to show.
        pickerProvince.setEnable(false);
        pickerCity.setEnable(false);
        pickCounty.setEnable(false);

        // Empty lists keep these fields non-null between init and the asynchronous load.
        listProvince = new ArrayList<>();
        listProStr = new ArrayList<>();

        listCity = new ArrayList<>();
        listCityStr = new ArrayList<>();

        listCounty = new ArrayList<>();
        listCountyStr = new ArrayList<>();

        getAreaListData();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Reads the cached tree under a fixed key, shows it if present, then always asks the server
     * for a newer copy.
     */
    private void getAreaListData() {
        DataCache.get(new DataCache.CacheCallback() {
            @Override
            public void onResult(Object data) {
                handleAreaList((AreaListModel) data);
            }

            public void handleAreaList(AreaListModel data) {
                if (data != null) {
                    setupUi(data);
                }
                // The stored tag is reused only when cached data exists; with no cached tree an
                // empty tag is sent instead.
                if (!TextUtils.isEmpty(AppConfig.getAreaTag()) && data != null) {
                    eTag = AppConfig.getAreaTag();
                } else {
                    eTag = "";
                }
                HttpSubscriber.subscribeIoThenMain(UserRepository.getAreaList(eTag), new HttpCallback<AreaListModel>() {
                    @Override
                    public void onSuccess(AreaListModel areaListModel) {
                        // A response without provinces leaves the tag, the cache and any pickers
                        // already built from the cache untouched.
                        if (areaListModel != null && areaListModel.provinces != null && areaListModel.provinces.size() != 0) {
                            // success
                            eTag = areaListModel.eTag;
                            AppConfig.setAreaTag(eTag);
                            // Same key as the DataCache.get above, so the next opening of the
                            // dialog starts from this copy.
                            DataCache.put("EDIT_ADDRESS_FRAGMENT_AREA_LIST", areaListModel);

                            setupUi(areaListModel);
                        }
                    }

                    @Override
                    public void onError(ServerResultCode resultCode, String serverMsg) {
                        // The error closes the dialog even if cached data were already on screen.
                        ToastUtil.show(serverMsg);
                        ChooseAddressDialog.this.dismiss();
                    }
                });
            }
        }, "EDIT_ADDRESS_FRAGMENT_AREA_LIST");
    }

    private void setupUi(AreaListModel data) {
        // An empty tree shows a toast and closes the dialog; cached data with no provinces also
        // lands here, before the network result is known.
        if (data == null || data.provinces == null || data.provinces.size() == 0) {
            ToastUtil.show("无区域信息可选");
            ChooseAddressDialog.this.dismiss();
            return;
        }
        // listProStr is rebuilt so that its index i holds the name of listProvince index i, which
        // is how picker indexes map back to models.
        listProvince = data.provinces;
        listProStr = new ArrayList<>();
        for (int i = 0; i < listProvince.size(); i++) {
            this.listProStr.add(listProvince.get(i).name);
        }
        pickerProvince.setEnable(true);
        pickerProvince.setData(listProStr);
        pickerProvince.setDefault(0);
        provinceName = listProvince.get(0).name;
        provinceCode = listProvince.get(0).code;

        // Starts on the first city of the first province: with cities [A, B] and A's districts [x,
        // y], the city picker shows A, B, the county picker shows x, y, and the codes become A's
        // and x's.
        listCity = listProvince.get(0).cities;
        listCityStr = new ArrayList<>();

        if (listCity != null && listCity.size() != 0) {
            cityName = listCity.get(0).name;
            cityCode = listCity.get(0).code;
            pickerCity.setEnable(true);

            for (int i = 0; i < listCity.size(); i++) {
                this.listCityStr.add(listCity.get(i).name);
            }
            pickerCity.setData(listCityStr);
            pickerCity.setDefault(0);
            pickCounty.setEnable(true);
        } else {
            // With no cities the picker still gets one empty entry, and the city code and name are
            // cleared.
            listCityStr.add("");
            cityCode = "";
            cityName = "";
            pickerCity.setData(listCityStr);
            pickerCity.setDefault(0);
            pickerCity.setEnable(false);
        }
        pickCounty.setEnable(false);

        // Counties come from the first city only; with no cities the county list is null and falls
        // into the empty branch.
        listCounty = (listCity != null && listCity.size() != 0) ? listCity.get(0).districts : null;
        listCountyStr = new ArrayList<>();
        if (listCounty != null && listCounty.size() != 0) {
            countyName = listCounty.get(0).name;
            countyCode = listCounty.get(0).code;

            for (int i = 0; i < listCounty.size(); i++) {
                this.listCountyStr.add(listCounty.get(i).name);
            }
            pickCounty.setData(listCountyStr);
            pickCounty.setDefault(0);
            pickCounty.setEnable(true);
        } else {
            listCountyStr.add("");
            countyCode = "";
            countyName = "";
            pickCounty.setData(listCountyStr);
            pickCounty.setDefault(0);
            pickCounty.setEnable(false);
        }

        // Selecting a province swaps listCity and listCounty and resets both lower pickers to
        // index 0, so the stored codes always describe the first city and county of that province.
        pickerProvince.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
            @Override
            public void onSelect(int id) {
                Logger.e("errorCode", "provincePicker" + "-----" + "id:" + id + " name:" + listProvince.get(id).name + " code:" + listProvince.get(id).code);
                try {
                    provinceCode = listProvince.get(id).code;
                    provinceName = listProvince.get(id).name;
                    listCityStr = new ArrayList<String>();
                    listCity = listProvince.get(id).cities;

                    // No cities: both lower pickers get a single empty entry, and every city and
                    // county value is cleared before returning.
                    if (listCity == null || listCity.size() == 0) {
                        listCityStr.add("");
                        cityCode = "";
                        cityName = "";
                        pickerCity.setData(listCityStr);
                        pickerCity.setDefault(0);
                        pickerCity.setEnable(false);
                        listCountyStr = new ArrayList<String>();
                        listCounty = null;
                        listCountyStr.add("");
                        countyCode = "";
                        countyName = "";
                        pickCounty.setData(listCountyStr);
                        pickCounty.setDefault(0);
                        pickCounty.setEnable(false);
                        return;
                    }
                    for (int i = 0; i < listCity.size(); i++) {
                        listCityStr.add(listCity.get(i).name);
                    }
                    cityCode = listCity.get(0).code;
                    cityName = listCity.get(0).name;
                    pickerCity.setData(listCityStr);
                    pickerCity.setDefault(0);
                    pickerCity.setEnable(true);

                    // The county list is rebuilt from the first city of the new province, matching
                    // the city reset to index 0 above.
                    listCountyStr = new ArrayList<String>();
                    listCounty = listCity.get(0).districts;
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
                } catch (Exception ex) {
                    Logger.e(ex);
                }
            }

            @Override
            public void onReset() {

            }
        });
        // Reads listCity, which the province listener replaces, so id indexes the cities of the
        // province currently selected.
        pickerCity.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
            @Override
            public void onSelect(int id) {
                try {
                    cityCode = listCity.get(id).code;
                    cityName = listCity.get(id).name;
                    listCountyStr = new ArrayList<String>();
                    listCounty = listCity.get(id).districts;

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
                } catch (Exception ex) {
                    Logger.e(ex);
                }

            }

            @Override
            public void onReset() {

            }
        });
        // Only the county codes change here; nothing below the county level depends on them.
        pickCounty.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
            @Override
            public void onSelect(int id) {
                try {
                    // The single empty entry shown for an empty list has no model behind it, so
                    // selecting it returns early and keeps the county values cleared.
                    if (listCounty == null || listCounty.size() == 0 || listCountyStr == null) {
                        return;
                    }
                    Logger.e("errorCode", "countyPicker" + "-----" + "id:" + id + " name:" + listCounty.get(id).name + " code:" + listCounty.get(id).code);
                    countyCode = listCounty.get(id).code;
                    countyName = listCounty.get(id).name;
                } catch (Exception ex) {
                    // Failures here go to CrashReporter, while the other two listeners only log
                    // them.
                    CrashReporter.report(ex);
                }
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Each model list has a parallel name list shown by its picker, aligned index by index; when
     * the model list is empty or null, the name list holds one empty string.
     */
    private List<ProvinceListModel> listProvince;
    private ArrayList<String> listProStr;

    private List<CityListModel> listCity;
    private ArrayList<String> listCityStr;

    private List<DistrictModel> listCounty;
    private ArrayList<String> listCountyStr;
}
