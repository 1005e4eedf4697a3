/*
 * Integer event codes for posting and subscribing on the event bus; each constant's value is the
 * number in its name.
 */
package com.obveren.core.eventbus;

/**
 * eventBus码表
 */
public class EventCodes {
    public static final int EVENT_CODE_2004 = 2004;
    public static final int EVENT_CODE_2002 = 2002;
    public static final int EVENT_CODE_2003 = 2003;

    public static final int EVENT_CODE_2005 = 2005;
    public static final int EVENT_CODE_2006 = 2006;
}
