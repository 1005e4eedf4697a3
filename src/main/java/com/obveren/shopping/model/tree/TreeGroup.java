/*
 * A named group of tree items whose list is created on the first addItem, so items stays null
 * until then.
 */
package com.obveren.shopping.model.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeGroup {
    public String name;
    public List<TreeItem> items;

    public TreeGroup(String name) {
        this.name = name;
    }

    public void addItem(TreeItem item) {
        // Creates the list with room for 31 items, which is a starting capacity, not a limit.
        if (this.items == null) this.items = new ArrayList<>(31);
        this.items.add(item);
    }
}
