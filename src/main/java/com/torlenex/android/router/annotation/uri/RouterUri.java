package com.torlenex.android.router.annotation.uri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.atteo.classindex.IndexAnnotated;

/**
 * URIs this class opens: the router calls its {@code public static void start(Router)} for a
 * request whose scheme, host and path equal one of them (the query aside); one that ends in "/"
 * also takes the paths below it.
 */
@IndexAnnotated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterUri {
    String[] value() default {};
    String[] uri() default {};
    String[] uris() default {};
}
