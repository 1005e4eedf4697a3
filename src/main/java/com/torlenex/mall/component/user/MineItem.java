package com.torlenex.mall.component.user;

/**
 * One row of the Mine page's list: type 1 is a menu grid (List of MenuEntry), 2 the banners (list of
 * SkinAndAdInfo.AdInfo), 3 a financial card (AssetCard). Built by UserPresenter.loadHomeData, shown by
 * UserAdapter.
 */
public class MineItem {
    public int type;
    public Object data;
}
