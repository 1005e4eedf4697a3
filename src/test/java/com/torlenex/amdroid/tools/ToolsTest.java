package com.torlenex.amdroid.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ToolsTest {

    static class Skin {
        String imageUrl;
        java.util.List<String> ads;

        Skin(String imageUrl, String... ads) {
            this.imageUrl = imageUrl;
            this.ads = Arrays.asList(ads);
        }
    }

    @Test
    public void emptyChecks() {
        assertFalse(CollectionUtils.isNotEmpty(null));
        assertFalse(CollectionUtils.isNotEmpty(""));
        assertFalse(CollectionUtils.isNotEmpty(new StringBuilder()));
        assertFalse(CollectionUtils.isNotEmpty(new ArrayList<String>()));
        assertFalse(CollectionUtils.isNotEmpty(Collections.emptyMap()));
        assertFalse(CollectionUtils.isNotEmpty(new int[0]));
        assertTrue(CollectionUtils.isNotEmpty(" "));
        assertTrue(CollectionUtils.isNotEmpty(Collections.singletonList(1)));
        assertTrue(CollectionUtils.isNotEmpty(new Object()));
    }

    @Test
    public void modelsCompareByValue() {
        assertTrue(PhoneUtils.isEqual(new Skin("a", "x", "y"), new Skin("a", "x", "y")));
        assertFalse(PhoneUtils.isEqual(new Skin("a", "x", "y"), new Skin("a", "y", "x")));
        assertFalse(PhoneUtils.isEqual(new Skin("a"), null));
        assertTrue(PhoneUtils.isEqual(null, null));
        assertFalse(PhoneUtils.isEqual("1", 1));
    }

    @Test
    public void mobileNumbers() {
        assertTrue(PhoneUtils.isMobileNumber("13800000000"));
        assertFalse(PhoneUtils.isMobileNumber("138 0000 0000"));
        assertFalse(PhoneUtils.isMobileNumber("23800000000"));
        assertFalse(PhoneUtils.isMobileNumber("1380000000"));
        assertFalse(PhoneUtils.isMobileNumber(null));
    }
}
