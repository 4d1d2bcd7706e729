/*
 * Draws a 400×400 view, left half black and right half white, through BlurBuilder.blur. The checks
 * are that the snapshot comes back smaller, soft at the black and white edge, and darker when an
 * overlay colour is given. A second test decodes PNG bytes with BitmapOperations for a laid-out
 * container and waits for the callback on the main looper.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics makes Robolectric rasterise real pixels, so getPixel returns the drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurBuilderTest {

    @Test
    public void aBlurredDarkenedSnapshotOfTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // left half black, right half white
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.WHITE);
        View black = new View(activity);
        black.setBackgroundColor(Color.BLACK);
        screen.addView(black, new FrameLayout.LayoutParams(200, 400));
        // Exact 400×400 measure and layout give the view a size to draw. The 200-wide child covers
        // the left half.
        screen.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 400, 400);

        // A null colour means no overlay. The snapshot is 100 wide, a quarter of 400. Pixels far
        // from the edge stay pure, and the red channel at the edge lands between 60 and 200, which
        // shows blending.
        Bitmap plain = BlurBuilder.blur(screen, activity.getWindowManager(), null);
        assertEquals(100, plain.getWidth());
        assertEquals(Color.BLACK, plain.getPixel(5, 50));
        assertEquals(Color.WHITE, plain.getPixel(95, 50));
        int edge = Color.red(plain.getPixel(50, 50));
        assertTrue("the edge is smoothed: " + edge, edge > 60 && edge < 200);

        // A black overlay with alpha 0x80 (128/255) over white gives about 255 × (1 − 128/255) =
        // 127, inside the 100–150 range checked.
        Bitmap darkened = BlurBuilder.blur(screen, activity.getWindowManager(), "#80000000");
        int white = Color.red(darkened.getPixel(95, 50));
        assertTrue("white is darkened: " + white, white > 100 && white < 150);
    }

    @Test
    public void imageBytesAreDecodedForTheirContainerOffTheMainThread() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // layout alone gives the container a 200×150 size without attaching it to a window.
        container.layout(0, 0, 200, 150);

        Bitmap[] decoded = new Bitmap[1];
        // The lambda cannot assign a local variable, so the result goes into a one-element array.
        BitmapOperations.decodeByteArrayToBitmap(png.toByteArray(), container, bitmap -> decoded[0] = bitmap);
        long deadline = System.currentTimeMillis() + 5000;
        // Decoding finishes elsewhere and the result is posted to the main looper. Each pass idles
        // that looper to deliver it. If nothing arrives within 5 s, decoded[0] stays null and the
        // size checks fail.
        while (decoded[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // no larger than needed: a quarter of each side still covers the 200x150 container
        assertEquals(200, decoded[0].getWidth());
        assertEquals(150, decoded[0].getHeight());
    }
}
