/*
 * Top level of the tree, a named section whose groups list stays null until the first addGroup.
 */
package com.obveren.shopping.model.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeSection {
    public String name;
    public List<TreeGroup> groups;

    public TreeSection(String name) {
        this.name = name;
    }

    public void addGroup(TreeGroup group) {
        // The list starts with capacity 12 and still grows past that.
        if (this.groups == null) this.groups = new ArrayList<>(12);
        this.groups.add(group);
    }
}
