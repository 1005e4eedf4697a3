/*
 * Leaf of the tree model that holds only a name.
 */
package com.obveren.shopping.model.tree;

public class TreeItem {
    public String name;

    public TreeItem(String name) {
        this.name = name;
    }
}
