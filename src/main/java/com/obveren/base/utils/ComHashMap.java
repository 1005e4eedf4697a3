package com.obveren.base.utils;

import java.util.HashMap;

/**
 * A plain HashMap, shared as a lookup table.
 */
public class ComHashMap<K, V> extends HashMap<K, V> {
}
