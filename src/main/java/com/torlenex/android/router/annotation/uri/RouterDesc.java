/*
 * Type annotation with a single required string element, retained in the class and readable by
 * reflection at runtime.
 */
package com.torlenex.android.router.annotation.uri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * What the route opens (documentation only).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterDesc {
    String value();
}
