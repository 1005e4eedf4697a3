package com.torlenex.mall.model;

/**
 * 红包雨中奖记录
 */
public class RecordList {
}
