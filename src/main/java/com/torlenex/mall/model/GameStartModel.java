package com.torlenex.mall.model;

/**
 * 红包雨活动信息
 */
public class GameStartModel {
}
