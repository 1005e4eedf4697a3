/*
 * Chooses which HTTP method buildCall sets on the OkHttp request.
 */
package com.torlenex.mall.utils.http;

public enum RequestType {
    GET, POST, PUT, DELETE
}
