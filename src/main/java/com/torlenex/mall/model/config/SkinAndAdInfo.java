/*
 * Mine-page skin and advertising data with value equality throughout. Each nested type compares
 * and hashes by its string fields, and the outer type by its four parts. equals therefore reports
 * whether two configurations carry the same content rather than whether they are the same objects.
 * Every type is Serializable, so the lists and nested objects can be written out together.
 */
package com.torlenex.mall.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 我的页面的皮肤和广告（skin/getSkinAndAdList）
 */
public class SkinAndAdInfo implements Serializable {
    public TopAd topAd;
    /**
     * items and ads are separate lists whose link fields have different names, linkUrl versus
     * link.
     */
    public ArrayList<AdInfo> items;
    public Skin skin;
    public ArrayList<AdItem> ads;

    public static class TopAd implements Serializable {
        public String url;

        @Override
        public boolean equals(Object o) {
            // Objects.equals makes two TopAds with null urls equal, and a null argument is never
            // equal.
            return o instanceof TopAd && Objects.equals(url, ((TopAd) o).url);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(url);
        }
    }

    public static class Skin implements Serializable {
        public String imageUrl;

        @Override
        public boolean equals(Object o) {
            return o instanceof Skin && Objects.equals(imageUrl, ((Skin) o).imageUrl);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(imageUrl);
        }
    }

    public static class AdInfo implements Serializable {
        public String imageUrl;
        public String linkUrl;

        @Override
        public boolean equals(Object o) {
            return o instanceof AdInfo && Objects.equals(imageUrl, ((AdInfo) o).imageUrl)
                    && Objects.equals(linkUrl, ((AdInfo) o).linkUrl);
        }

        @Override
        public int hashCode() {
            return Objects.hash(imageUrl, linkUrl);
        }
    }

    public static class AdItem implements Serializable {
        public String imageUrl;
        public String link;

        @Override
        public boolean equals(Object o) {
            return o instanceof AdItem && Objects.equals(imageUrl, ((AdItem) o).imageUrl)
                    && Objects.equals(link, ((AdItem) o).link);
        }

        @Override
        public int hashCode() {
            return Objects.hash(imageUrl, link);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SkinAndAdInfo)) return false;
        SkinAndAdInfo that = (SkinAndAdInfo) o;
        // Lists compare element by element in order through ArrayList.equals, so the same ads in
        // another order count as different.
        return Objects.equals(topAd, that.topAd) && Objects.equals(items, that.items)
                && Objects.equals(skin, that.skin) && Objects.equals(ads, that.ads);
    }

    @Override
    public int hashCode() {
        // Uses the same four parts as equals, which keeps hashing consistent with equality.
        return Objects.hash(topAd, items, skin, ads);
    }
}
