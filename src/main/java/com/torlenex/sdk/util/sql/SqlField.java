/*
 * Runtime-retained annotation choosing a field's column role: primary key, autoincrement key,
 * plain column, or skipped.
 */
package com.torlenex.sdk.util.sql;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SqlField {

    SqlType type() default SqlType.DEFAULT;

    public enum SqlType {
        PRIMARY_KEY, AUTO_INCREMENT_KEY, DEFAULT, IGNORE
    }
}
