/*
 * Provides one shared instance of this empty class through INSTANCE.
 */
package com.obveren.core.http;

public class DefaultInstance {
    public static final DefaultInstance INSTANCE = new DefaultInstance();

}
