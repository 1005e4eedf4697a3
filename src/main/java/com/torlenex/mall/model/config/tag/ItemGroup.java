/*
 * A named month holding its day labels in insertion order; items starts empty and addItem appends.
 */
package com.torlenex.mall.model.config.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 月：一组日期
 */
public class ItemGroup {
    public String name;
    public List<Label> items = new ArrayList<>();

    public ItemGroup(String name) {
        this.name = name;
    }

    public void addItem(Label label) {
        items.add(label);
    }
}
