/*
 * A day label holding only its display text.
 */
package com.torlenex.mall.model.config.tag;

/**
 * 日
 */
public class Label {
    public String text;

    public Label(String text) {
        this.text = text;
    }
}
