/*
 * Adds nothing to ErrorConverter; an implementation supplies only convert.
 */
package com.obveren.core.http;

public interface Converter extends ErrorConverter {
}
