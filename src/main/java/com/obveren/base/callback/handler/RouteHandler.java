/*
 * Handler type that Router creates and passes each matching request to.
 */
package com.obveren.base.callback.handler;

/**
 * uri调用定义
 *
 */
@Deprecated
public interface RouteHandler {

    void handle(RouteRequest request);
}
