/*
 * Type-level annotation carrying one required string, kept at runtime for reflective lookup on the
 * class.
 */
package com.torlenex.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageUri {

  String value();
}
