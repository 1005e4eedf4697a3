/*
 * Builds a nested picker tree of Section (year), ItemGroup (month) and Label (day) entries,
 * starting at 1950. A shared static Calendar is assigned only in getYearMonthList and reused by
 * getMaxDayOfMonth to count the days in each month. getMaxDayOfMonth therefore needs
 * getYearMonthList to have run first.
 */
package com.torlenex.mall.utils;

import com.torlenex.mall.model.config.tag.ItemGroup;
import com.torlenex.mall.model.config.tag.Label;
import com.torlenex.mall.model.config.tag.Section;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateUtils {

	private static int endYear = 0;

	public static List<Section> getYearMonthList() {
		List<Section> timeList = new ArrayList<>();
		Section section;
		Label label;
		calendar = Calendar.getInstance();
		// endYear is exclusive, so for a current year Y the last section is Y + 49.
		endYear = calendar.get(Calendar.YEAR) + 50;
		for (int year = 1950; year < endYear; year++) {
			section = new Section(year + "年");
			timeList.add(section);
			ItemGroup itemGroup = null;
			// 月份
			for (int month = 0; month < 12; month++) {
				// month is 0-based, as Calendar expects. Single-digit months get a leading zero,
				// so index 0 becomes "01月" and index 11 becomes "12月".
				if (String.valueOf(month + 1).length() == 1) {
					itemGroup = new ItemGroup("0" + (month + 1) + "月");
				} else {
					itemGroup = new ItemGroup((month + 1) + "月");
				}
				section.addSection(itemGroup);

				// 天
				int maxDay = getMaxDayOfMonth(year, month);
				// Days run from 1 to maxDay inclusive and are padded the same way, so a leap-year
				// February gets 29 labels.
				for (int day = 1; day < maxDay + 1; day++) {
					if (String.valueOf(day).length() == 1) {
						label = new Label("0" + day + "日");
					} else {
						label = new Label(day + "日");
					}
					itemGroup.addItem(label);
				}
			}
		}
		return timeList;
	}

	private static Calendar calendar;

	/**
	 * 获取指定月份，有多少天
	 */
	public static int getMaxDayOfMonth(int year, int month) {
		// Setting the day to 1 first stops a leftover value such as 31 from rolling a shorter month
		// over into the next one.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		// getActualMaximum uses the year set above, so month 1 of a leap year returns 29 and
		// otherwise 28.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
