package com.torlenex.android.router.annotation.interceptor;

import com.torlenex.android.router.RouteInterceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The interceptor that runs before the route class's start(Router); it has a no-argument constructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterAnno {
    Class<? extends RouteInterceptor> value();
}
