/*
 * Adds nothing to AppCallback; implementing either means implementing the same methods.
 */
package com.obveren.base.callback;

public interface ModuleLifecycleListener extends AppCallback {
}
