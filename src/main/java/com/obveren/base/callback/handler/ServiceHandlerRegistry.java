package com.obveren.base.callback.handler;

/**
 * 注册模块的路由处理类，即 Router.register
 */
public class ServiceHandlerRegistry extends Router {
}
