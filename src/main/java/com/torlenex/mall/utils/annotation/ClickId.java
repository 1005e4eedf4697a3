/*
 * Method annotation kept at runtime that lists view ids; ViewInflater makes a click on any of
 * those views call the method.
 */
package com.torlenex.mall.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击这些View时调用的方法（无参数或一个View参数），由 ViewInflater 绑定
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ClickId {
    int[] value();
}
