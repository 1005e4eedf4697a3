/*
 * Runtime-retained annotation giving the path that Router.dispatch matches handler classes
 * against.
 */
package com.obveren.base.callback.handler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Route path registry anntation
 */
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
