package com.seaway.android.common.widget;

/**
 * Stand-in for the seaway common-widget pattern lock (com.seaway.android.common.widget), which no registry
 * serves. The code uses only its cell type {@code a}: one point of the 3x3 grid, row a() and column b().
 */
public class LockPatternView {

    public static class a {
        private final int row;
        private final int column;

        public a(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int a() {
            return row;
        }

        public int b() {
            return column;
        }
    }
}
