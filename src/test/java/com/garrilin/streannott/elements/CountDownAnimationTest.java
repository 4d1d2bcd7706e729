/*
 * Checks CountDownAnimation against Robolectric's main-looper clock. Started at 3, it shows 3, 2
 * and 1 one second apart, then hides the view and reports itself to the listener exactly once. A
 * restart that is cancelled after one second must leave the view hidden and report no second end.
 * The TextView overrides startAnimation to record each number shown instead of running the
 * animation.
 */
package com.garrilin.streannott.elements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.garrilin.streannott.application.TestAppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class CountDownAnimationTest {

    @Test
    public void countsDownOneASecondThenHidesAndTellsTheListener() {
        // records the animated numbers (a running animation would move Robolectric's clock on by itself)
        List<String> animated = new ArrayList<>();
        TextView view = new TextView(RuntimeEnvironment.getApplication()) {
            @Override
            public void startAnimation(Animation animation) {
                animated.add(getText().toString());
            }
        };
        List<CountDownAnimation> ended = new ArrayList<>();
        CountDownAnimation countDown = new CountDownAnimation(view, 10);
        countDown.setCountDownListener(ended::add);
        countDown.setStartCount(3);
        countDown.start();

        // idle() runs the first posted step without moving the clock, so "3" is visible before any
        // second has passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", view.getText().toString());
        assertEquals(0, ended.size());
        // The third second ends the count: the view goes GONE and the listener receives this same
        // instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(1, ended.size());
        assertEquals(countDown, ended.get(0));
        assertEquals(Arrays.asList("3", "2", "1"), animated);

        // restarted and cancelled half way: no end is reported
        countDown.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        countDown.cancel();
        // Five more seconds is longer than the remaining count, which shows that cancel dropped
        // the pending steps rather than delaying them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(1, ended.size());
    }
}
