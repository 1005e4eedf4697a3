/*
 * Converts between lock-pattern cells on a 3x3 grid and a digit string, numbering the cells 1 to 9
 * row by row. Encoding appends one digit per cell in drawing order. Decoding parses each character
 * back into a cell, so a string made only of the digits 1 to 9 round-trips.
 */
package com.torlenex.mall.utils;

import com.seaway.android.common.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class LockPatternCodec {
    /**
     * 9点
     * 1 2 3
     * 4 5 6
     * 7 8 9
     */
    public static String encodePattern(List<LockPatternView.Cell> mList) {
        String num = "";

        // Both a null list and an empty list encode to "".
        if (mList == null)
            return "";
        int listSize = mList.size();

        for (int i = 0; i < listSize; i++) {
            LockPatternView.Cell cell = mList.get(i);
            // Example: row 1, column 2 gives "6". A cell outside the grid adds nothing, because
            // pointToDigit returns "".
            num += pointToDigit(cell.getRow(), cell.getColumn()) + "";
        }

        return num;
    }

    public static List<LockPatternView.Cell> decodePattern(String str) {
        List<LockPatternView.Cell> list = new ArrayList<>();
        // Null input returns null, not the empty list created above.
        if (str == null)
            return null;
        char[] chars = str.toCharArray();

        int listSize = str.length();

        for (int i = 0; i < listSize; i++) {
            // A non-digit character throws NumberFormatException, and '0' adds a null element.
            list.add(digitToPoint(Integer.parseInt("" + chars[i])));
        }

        return list;
    }

    /**
     * Digit d maps to row (d-1)/3 and column (d-1)%3, so 8 gives (2,1). Anything outside 1 to 9
     * gives null.
     */
    private static LockPatternView.Cell digitToPoint(int i) {
        if (i == 1) {
            return new LockPatternView.Cell(0, 0);
        } else if (i == 2) {
            return new LockPatternView.Cell(0, 1);
        } else if (i == 3) {
            return new LockPatternView.Cell(0, 2);
        } else if (i == 4) {
            return new LockPatternView.Cell(1, 0);
        } else if (i == 5) {
            return new LockPatternView.Cell(1, 1);
        } else if (i == 6) {
            return new LockPatternView.Cell(1, 2);
        } else if (i == 7) {
            return new LockPatternView.Cell(2, 0);
        } else if (i == 8) {
            return new LockPatternView.Cell(2, 1);
        } else if (i == 9) {
            return new LockPatternView.Cell(2, 2);
        }
        return null;
    }

    /**
     * x is the row and y the column, so the digit is 3*x+y+1; for example, (1,2) gives 6.
     */
    private static String pointToDigit(int x, int y) {
        String i = "";
        if (x == 0 && y == 0) {
            i = 1 + "";
        } else if (x == 0 && y == 1) {
            i = 2 + "";
        } else if (x == 0 && y == 2) {
            i = 3 + "";
        } else if (x == 1 && y == 0) {
            i = 4 + "";
        } else if (x == 1 && y == 1) {
            i = 5 + "";
        } else if (x == 1 && y == 2) {
            i = 6 + "";
        } else if (x == 2 && y == 0) {
            i = 7 + "";
        } else if (x == 2 && y == 1) {
            i = 8 + "";
        } else if (x == 2 && y == 2) {
            i = 9 + "";
        }
        return i;
    }
}
