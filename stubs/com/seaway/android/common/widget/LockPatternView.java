package com.seaway.android.common.widget;

/**
 * Stand-in for the seaway common-widget pattern lock (com.seaway.android.common.widget), which no registry
 * serves. The code uses only its cell type: one point of the 3x3 grid, with its row and column.
 */
public class LockPatternView {

    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
