/*
 * Builds a year, month and day tree for a date wheel. There is one TreeSection per year from 1950
 * onward, twelve TreeGroups labelled "01" to "12" under each, and one TreeItem per day.
 * buildYearList creates the static calendar, and getDaysInMonth reuses it, so getDaysInMonth
 * throws NullPointerException if called first.
 */
package com.obveren.shopping.util;

import com.obveren.shopping.model.tree.TreeGroup;
import com.obveren.shopping.model.tree.TreeItem;
import com.obveren.shopping.model.tree.TreeSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelData {
    private static final int MONTH_COUNT = 12;
    private static int endYear;
    private static Calendar calendar;

    public static List<TreeSection> buildYearList() { // 构建年月日数据
        List<TreeSection> list = new ArrayList<>();
        calendar = Calendar.getInstance();
        endYear = calendar.get(Calendar.YEAR) + 50;

        // endYear is exclusive, so the last year listed is the current year plus 49.
        for (int i = 1950; i < endYear; i++) {
            TreeSection sectionItems = new TreeSection(String.valueOf(i));
            list.add(sectionItems);

            for (int j = 0; j < MONTH_COUNT; j++) {
                TreeGroup group;
                // Months get a leading zero, so 3 becomes "03". The two day branches produce the
                // same unpadded text.
                if (String.valueOf(j + 1).length() == 1) {
                    group = new TreeGroup("0" + (j + 1) + "");
                } else {
                    group = new TreeGroup((j + 1) + "");
                }
                sectionItems.addGroup(group);
                // j is zero-based, matching Calendar.MONTH, so j = 1 is February.
                int daysInMonth = getDaysInMonth(i, j);
                for (int k = 1; k < daysInMonth + 1; k++) {
                    if (String.valueOf(k).length() == 1) {
                        TreeItem treeItem = new TreeItem("" + k + "");
                        group.addItem(treeItem);
                    } else {
                        TreeItem treeItem = new TreeItem(k + "");
                        group.addItem(treeItem);
                    }
                }
            }
        }

        return list;
    }

    public static int getDaysInMonth(int year, int month) { // 通过年和月获取月的天数
        // The day is set to 1 before month and year. Otherwise a day such as 31 left in the
        // calendar could roll the date into the next month, for example turning February into
        // March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        int days = calendar.getActualMaximum(Calendar.DATE);
        return days;
    }
}
