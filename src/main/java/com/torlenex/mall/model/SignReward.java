package com.torlenex.mall.model;

/**
 * 红包雨奖励
 */
public class SignReward {
}
