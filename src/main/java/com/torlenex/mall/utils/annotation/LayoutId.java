/*
 * Class annotation kept at runtime that holds one layout resource id, which ViewInflater inflates
 * for the annotated page.
 */
package com.torlenex.mall.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面的布局，由 ViewInflater 加载
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutId {
    int value();
}
