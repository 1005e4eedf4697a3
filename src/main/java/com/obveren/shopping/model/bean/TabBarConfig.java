/*
 * Holds tab bar settings from JSON as TabItemConfig entries, each with a title, normal and
 * selected colors, image addresses and scale factors. The outer class itself declares no fields
 * and serves only as the container for the nested type.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class TabBarConfig {
    public static class TabItemConfig {
        @SerializedName("title")
        public String title;
        @SerializedName("normalColor")
        public String normalColor;
        @SerializedName("selectedColor")
        public String selectedColor;
        @SerializedName("normalImageURL")
        public String normalImageUrl;
        @SerializedName("normalScale")
        public float normalScale;
        @SerializedName("selectedImageURL")
        public String selectedImageUrl;
        @SerializedName("selectedScale")
        public float selectedScale;

        /**
         * Float.compare makes NaN equal NaN and separates 0.0f from -0.0f, matching the bit-based
         * scale hashes below. The strings compare null-safely, a null matching only a null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TabItemConfig)) return false;

            TabItemConfig that = (TabItemConfig) o;

            if (Float.compare(that.normalScale, normalScale) != 0) return false;
            if (Float.compare(that.selectedScale, selectedScale) != 0) return false;
            if (title != null ? !title.equals(that.title) : that.title != null) return false;
            if (normalColor != null ? !normalColor.equals(that.normalColor) : that.normalColor != null)
                return false;
            if (selectedColor != null ? !selectedColor.equals(that.selectedColor) : that.selectedColor != null)
                return false;
            if (normalImageUrl != null ? !normalImageUrl.equals(that.normalImageUrl) : that.normalImageUrl != null)
                return false;
            return selectedImageUrl != null ? selectedImageUrl.equals(that.selectedImageUrl) : that.selectedImageUrl == null;

        }

        /**
         * Combines the same seven fields as equals, 31-based. A scale that compares == to 0.0f,
         * which includes -0.0f, contributes 0, and any other scale adds its bits, so 1.0f adds
         * 1065353216 (0x3F800000). Objects that differ only in the sign of a zero scale therefore
         * share a hash, which equals permits.
         */
        @Override
        public int hashCode() {
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (normalColor != null ? normalColor.hashCode() : 0);
            result = 31 * result + (selectedColor != null ? selectedColor.hashCode() : 0);
            result = 31 * result + (normalImageUrl != null ? normalImageUrl.hashCode() : 0);
            result = 31 * result + (normalScale != +0.0f ? Float.floatToIntBits(normalScale) : 0);
            result = 31 * result + (selectedImageUrl != null ? selectedImageUrl.hashCode() : 0);
            result = 31 * result + (selectedScale != +0.0f ? Float.floatToIntBits(selectedScale) : 0);
            return result;
        }
    }
}
