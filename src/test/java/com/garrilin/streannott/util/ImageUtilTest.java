/*
 * Checks that ImageUtil adds a width or height query to image-server URLs, leaves other URLs
 * alone, and scales bitmaps to a maximum side while keeping their proportions.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void imagesAreAskedForAtTheSizeShown() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("https://img.example/a.jpg?width=1080", ImageUtil.getStandardImageUrl(context, "https://img.example/a.jpg"));
        // A URL that already has a query gets the width appended with "&".
        assertEquals("https://img.example/a.jpg?v=2&width=300", ImageUtil.getStandardImageUrl("https://img.example/a.jpg?v=2", 300));
        assertEquals("https://img.example/a.jpg?width=432", ImageUtil.getStandardWidthImageUrl(432, "https://img.example/a.jpg"));
        assertEquals("https://img.example/e.png?height=576", ImageUtil.getStandardImageUrlHeight("https://img.example/e.png", 576));
        // not from the image server, or no size known: as it is
        assertEquals("file:///sdcard/a.jpg", ImageUtil.getStandardImageUrl("file:///sdcard/a.jpg", 300));
        assertEquals("https://img.example/a.jpg", ImageUtil.getStandardImageUrl("https://img.example/a.jpg", 0));
    }

    @Test
    public void resizedBitmapsKeepTheirProportions() {
        // The longer side becomes 150. For 600×300 that gives 150×75. For 100×400 the width is 100
        // × 150 / 400 = 37.5, rounded to 38.
        Bitmap wide = ImageUtil.getResizedBitmap(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888), 150);
        assertEquals(150, wide.getWidth());
        assertEquals(75, wide.getHeight());
        Bitmap tall = ImageUtil.getResizedBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 150);
        assertEquals(38, tall.getWidth());
        assertEquals(150, tall.getHeight());
    }
}
