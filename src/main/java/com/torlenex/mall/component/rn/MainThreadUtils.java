package com.torlenex.mall.component.rn;

/**
 * 主线程执行：与 {@link DelayedRunner} 是同一件事
 */
public class MainThreadUtils extends DelayedRunner {
}
