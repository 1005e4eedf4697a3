package com.obveren.shopping.base;

import com.obveren.base.base.BaseFragment;

/**
 * 电商模块基础Fragment
 */
public class ShoppingBaseFragment extends BaseFragment {

}
