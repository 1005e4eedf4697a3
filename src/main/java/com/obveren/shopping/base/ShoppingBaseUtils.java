/*
 * Empty class in the shopping base package; it declares no members.
 */
package com.obveren.shopping.base;

public class ShoppingBaseUtils {
}
