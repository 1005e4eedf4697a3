/*
 * Checked exception whose message is the string given to its constructor.
 */
package com.torlenex.sdk.util.sql;

class SqlException extends Exception {

    private final String msg;

    public SqlException(String s) {
        msg = s;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
