/*
 * Indexed at build time; RouterConfig maps each string in its required array, cut before query or
 * fragment, to the annotated class.
 */
package com.torlenex.android.router.annotation.uri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.atteo.classindex.IndexAnnotated;

/**
 * The same as {@link RouterUri#value()}.
 */
@IndexAnnotated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteUri {
    String[] value();
}
