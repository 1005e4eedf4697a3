/*
 * Field annotation kept at runtime that holds one view id; ViewInflater assigns the view it finds,
 * or null, to the field.
 */
package com.torlenex.mall.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局中的View，由 ViewInflater 注入到字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    int value();
}
