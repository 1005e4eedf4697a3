/*
 * Checks that option calls declared on Glide's RequestOptions, chained on the app's
 * GlideRequestOptions subclass, return that subclass and really set the options Glide reads. The
 * values checked are the placeholder id, memory caching and the transformation.
 */
package com.obveren.core.utils.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.request.RequestOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideHelperTest {

    @After
    public void tearDown() {
        // Resets GlideHelper's shared state after each test so that it cannot leak into the next
        // one.
        GlideHelper.tearDown();
    }

    @Test
    public void optionsSetThroughTheBaseTypeReachGlide() {
        // Each chained call is declared on the base type, so the instanceof check below proves the
        // chain never swapped in a plain RequestOptions.
        RequestOptions options = new GlideRequestOptions().placeholder(7).skipMemoryCache(true).centerCrop();
        assertTrue(options instanceof GlideRequestOptions);
        assertEquals(7, options.getPlaceholderId());
        assertFalse(options.isMemoryCacheable());
        assertTrue(options.isTransformationSet());
    }
}
