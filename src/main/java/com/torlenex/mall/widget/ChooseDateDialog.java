/*
 * Builds a bottom-anchored picker dialog with linked year, month and day wheels, backed by the
 * nested year/month/day lists from DateUtils.getYearMonthList(). newDialogFragment() seeds static
 * fields from today's date, and setDate() can move the initial position before the dialog is
 * shown. setupUi() reads those statics when the dialog is created. Each wheel's select callback
 * refills the wheels below it and pulls any choice after today back to today. The submit click
 * passes the three chosen label strings to the registered DateSelectListener.
 */
package com.torlenex.mall.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.mall.R;
import com.torlenex.mall.model.config.tag.ItemGroup;
import com.torlenex.mall.model.config.tag.Label;
import com.torlenex.mall.model.config.tag.Section;
import com.torlenex.mall.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择dialog，年/月/日联动，选中日期不超过当天
 */
public class ChooseDateDialog extends DialogFragment {
    private List<Section> listYear;
    private List<ItemGroup> listMonth;
    private List<Label> listDay;
    private ScrollerNumberPickerView pickerYear;
    private ScrollerNumberPickerView pickerMonth;
    private ScrollerNumberPickerView pickerDay;

    /**
     * String copies of the section, group and label names, in the same order, because the picker
     * views take plain string lists.
     */
    private ArrayList<String> listYearStr;
    private ArrayList<String> listMonthStr;
    private ArrayList<String> listdayStr;

    /**
     * These are static, so they are shared by every instance. The values set by the latest
     * newDialogFragment() or setDate() call are the ones the next created dialog uses.
     */
    private static Calendar calendar;
    private static int yearNow;
    private static int monthNow;
    private static int dayNow;
    /**
     * Labels reported on submit; setupUi() overwrites all three before the wheels become usable,
     * and the select listeners keep them updated.
     */
    private String yearName = "浙江省";
    private String monthName = "杭州市";
    private String dayName = "上城区";
    /**
     * Initial wheel position; showMonth is zero-based like Calendar.MONTH, while showDay is the
     * one-based day of the month.
     */
    private static int showYear;
    private static int showMonth;
    private static int showDay;
    /**
     * Year index (year minus 1950) and zero-based month currently chosen; the month and day
     * listeners compare them against today to decide whether to clamp.
     */
    private static int selectYear;
    private static int selectMonth;
    private DateSelectListener receiveListener;

    public interface DateSelectListener {
        void onDateSelected(String year, String month, String day);
    }

    public void setListener(DateSelectListener listener) {
        this.receiveListener = listener;
    }

    /**
     * Must run before setDate() or getMaxDay(), since it creates the shared Calendar and records
     * today's year, zero-based month and day, which also serve as the upper limits for every later
     * selection.
     */
    public static ChooseDateDialog newDialogFragment() {
        calendar = Calendar.getInstance();
        yearNow = calendar.get(Calendar.YEAR);
        monthNow = calendar.get(Calendar.MONTH);
        dayNow = calendar.get(Calendar.DATE);
        showYear = yearNow;
        showMonth = monthNow;
        showDay = dayNow;
        selectYear = yearNow - 1950;
        selectMonth = monthNow;
        return new ChooseDateDialog();
    }

    /**
     * Takes a one-based month and stores it zero-based; for example setDate(1990, 5, 20) gives
     * showMonth 4, selectYear 40, and the day wheel later starts at index 19. Call it before the
     * dialog is created, because setupUi() reads these values only once.
     */
    public void setDate(int year, int month, int day) {
        showYear = year;
        showMonth = month - 1;
        showDay = day;
        selectYear = showYear - 1950;
        selectMonth = showMonth;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mAreaPickDialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        mAreaPickDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mAreaPickDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAreaPickDialog.getWindow().setGravity(Gravity.BOTTOM);
        mAreaPickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mAreaPickDialog.setContentView(R.layout.app_trc_dialog_address_picker);
        init(mAreaPickDialog);
        return mAreaPickDialog;
    }

    /**
     * The layout ids come from an address picker, so the province, city and county wheels are
     * reused here for year, month and day.
     */
    private void init(Dialog view) {
        TextView mCancelDialog = (TextView) view.findViewById(R.id.dlgSubmit);
        TextView mOkDialog = (TextView) view.findViewById(R.id.dlgClose);
        mCancelDialog.setOnClickListener(listener);
        mOkDialog.setOnClickListener(listener);
        pickerYear = (ScrollerNumberPickerView) view.findViewById(R.id.province);
        pickerMonth = (ScrollerNumberPickerView) view.findViewById(R.id.city);
        pickerDay = (ScrollerNumberPickerView) view.findViewById(R.id.county);
        // The wheels stay disabled until setupUi() has given them data.
        pickerYear.setEnable(false);
        pickerMonth.setEnable(false);
        pickerDay.setEnable(false);

        listYear = new ArrayList<>();
        listYearStr = new ArrayList<>();
        listMonth = new ArrayList<>();
        listMonthStr = new ArrayList<>();
        listDay = new ArrayList<>();
        listdayStr = new ArrayList<>();
        getAreaListData();
    }

    /**
     * Handles both buttons; only the dlgSubmit view sends the selected labels, and any click
     * dismisses the dialog.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.dlgSubmit) {
                if (receiveListener != null) {
                    receiveListener.onDateSelected(yearName, monthName, dayName);
                }
            }
            dismiss();
        }
    };

    private void getAreaListData() {
        // Each year Section carries month ItemGroups in its sections list, and each month carries
        // day Labels in its items list.
        List<Section> list = DateUtils.getYearMonthList();
        setupUi(list);
    }

    private void setupUi(List<Section> data) {
        // With no data there is nothing to pick, so the dialog shows a toast and closes without
        // attaching any listeners.
        if (data == null || data.size() == 0) {
            ToastUtil.show("无区域信息可选");
            dismiss();
            return;
        }

        this.listYear = data;
        for (int i = 0; i < listYear.size(); i++) {
            listYearStr.add(listYear.get(i).name);
        }
        pickerYear.setEnable(true);
        pickerYear.setData(listYearStr);
        // 年份列表下标 = 年份 - 1950
        pickerYear.setDefault(showYear - 1950);
        // Uses the same index mapping as setDefault, so the year 1990 resolves to element 40.
        yearName = listYear.get(showYear - 1950).name;

        // showMonth indexes this list directly, which assumes each year's months start at January.
        listMonth = listYear.get(showYear - 1950).sections;
        monthName = listMonth.get(showMonth).name;
        if (listMonth != null && listMonth.size() != 0) {
            pickerMonth.setEnable(true);
            for (int i = 0; i < listMonth.size(); i++) {
                listMonthStr.add(listMonth.get(i).name);
            }
            pickerMonth.setData(listMonthStr);
            pickerMonth.setDefault(showMonth);
            pickerDay.setEnable(true);
        } else {
            listMonthStr.add("");
            monthName = "";
            pickerMonth.setData(listdayStr);
            pickerMonth.setDefault(0);
            pickerMonth.setEnable(false);
        }
        pickerDay.setEnable(false);
        // Day labels are indexed from zero, so showDay 20 selects element 19.
        listDay = listMonth.get(showMonth).items;
        if (listDay != null && listDay.size() != 0) {
            dayName = listDay.get(showDay - 1).text;
            for (int i = 0; i < listDay.size(); i++) {
                listdayStr.add(listDay.get(i).text);
            }
            pickerDay.setData(listdayStr);
            pickerDay.setDefault(showDay - 1);
            pickerDay.setEnable(true);
        } else {
            listdayStr.add("");
            dayName = "";
            pickerDay.setData(listdayStr);
            pickerDay.setDefault(0);
            pickerDay.setEnable(false);
        }

        // When a year is chosen, the month wheel is rebuilt and reset to its first entry, and the
        // day wheel is then rebuilt from that month.
        pickerYear.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                try {
                    // 不可选今年之后的年份
                    if (id >= yearNow - 1950) {
                        // An index at or past the current year snaps the wheel back to the current
                        // year and uses that year's months.
                        yearName = listYear.get(yearNow - 1950).name;
                        listMonthStr = new ArrayList<>();
                        listMonth = listYear.get(yearNow - 1950).sections;
                        pickerYear.setDefault(yearNow - 1950);
                    } else {
                        yearName = listYear.get(id).name;
                        listMonthStr = new ArrayList<>();
                        listMonth = listYear.get(id).sections;
                    }
                    // Stores the clamped index, so the month listener's check for "this year"
                    // compares against the year actually shown.
                    selectYear = Math.min(id, yearNow - 1950);
                    selectMonth = 0;
                    if (listMonth == null || listMonth.size() == 0) {
                        listMonthStr.add("");
                        monthName = "";
                        pickerMonth.setData(listMonthStr);
                        pickerMonth.setDefault(0);
                        pickerMonth.setEnable(false);
                    }
                    for (int i = 0; i < listMonth.size(); i++) {
                        listMonthStr.add(listMonth.get(i).name);
                    }
                    monthName = listMonth.get(0).name;
                    pickerMonth.setData(listMonthStr);
                    pickerMonth.setDefault(0);
                    pickerMonth.setEnable(true);

                    // Uses a new list rather than clearing the old one, so the wheel never shares
                    // a list that is being refilled.
                    listdayStr = new ArrayList<>();
                    listDay = listMonth.get(0).items;
                    if (listDay == null || listDay.size() == 0) {
                        listdayStr.add("");
                        dayName = "";
                        pickerDay.setData(listdayStr);
                        pickerDay.setDefault(0);
                        pickerDay.setEnable(false);
                    } else {
                        for (int i = 0; i < listDay.size(); i++) {
                            listdayStr.add(listDay.get(i).text);
                        }
                        dayName = listDay.get(0).text;
                        pickerDay.setData(listdayStr);
                        pickerDay.setDefault(0);
                        pickerDay.setEnable(true);
                    }
                } catch (Exception e) {
                    // Exceptions are reported and swallowed, so an index error leaves the wheels
                    // as they were instead of crashing the dialog.
                    CrashReporter.report(e);
                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });
        pickerMonth.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                try {
                    // 今年不可选本月之后的月份
                    if (id >= monthNow && selectYear == yearNow - 1950) {
                        // Only in the current year, a month after the current one snaps back to
                        // the current month, and its days are loaded.
                        monthName = listMonth.get(monthNow).name;
                        listdayStr = new ArrayList<>();
                        listDay = listMonth.get(monthNow).items;
                        pickerMonth.setDefault(monthNow);
                    } else {
                        monthName = listMonth.get(id).name;
                        listdayStr = new ArrayList<>();
                        listDay = listMonth.get(id).items;
                    }
                    // Repeats the clamp condition so selectMonth matches the month shown, which
                    // the day listener needs for its own check.
                    selectMonth = (id >= monthNow && selectYear == yearNow - 1950) ? monthNow : id;
                    if (listDay == null || listDay.size() == 0) {
                        listdayStr.add("");
                        dayName = "";
                        pickerDay.setData(listdayStr);
                        pickerDay.setDefault(0);
                        pickerDay.setEnable(false);
                    } else {
                        for (int i = 0; i < listDay.size(); i++) {
                            listdayStr.add(listDay.get(i).text);
                        }
                        dayName = listDay.get(0).text;
                        pickerDay.setData(listdayStr);
                        pickerDay.setDefault(0);
                        pickerDay.setEnable(true);
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });
        pickerDay.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                try {
                    // Changing the day only updates dayName; the year and month wheels are left
                    // alone.
                    if (listDay != null && listDay.size() != 0) {
                        if (listdayStr == null)
                            return;

                        // 本月不可选今天之后的日期
                        if(id >= dayNow - 1 && selectYear == yearNow - 1950 && selectMonth == monthNow) {
                            // Only when year and month are both the current ones, a day past today
                            // is pulled back to today at index dayNow - 1.
                            dayName = listDay.get(dayNow - 1).text;
                            pickerDay.setDefault(dayNow - 1);
                        } else {
                            dayName = listDay.get(id).text;
                        }
                    }

                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });
    }

    /**
     * Uses the shared static Calendar, so newDialogFragment() must have run first; month is
     * zero-based, so getMaxDay(2000, 1) returns 29. Clearing DATE first stops a leftover day value
     * from rolling the date into the next month when month or year is set.
     */
    public int getMaxDay(int year, int month) {
        calendar.clear(Calendar.DATE);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        int day = calendar.getActualMaximum(Calendar.DATE);
        return day;
    }
}
