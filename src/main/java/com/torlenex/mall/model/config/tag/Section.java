/*
 * A named year holding its month groups in insertion order; sections starts empty and addSection
 * appends.
 */
package com.torlenex.mall.model.config.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 年：一组月份
 */
public class Section {
    public String name;
    public List<ItemGroup> sections = new ArrayList<>();

    public Section(String name) {
        this.name = name;
    }

    public void addSection(ItemGroup itemGroup) {
        sections.add(itemGroup);
    }
}
