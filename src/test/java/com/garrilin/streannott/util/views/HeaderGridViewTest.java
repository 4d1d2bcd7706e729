package com.garrilin.streannott.util.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderGridViewTest {

    @Test
    public void headersTakeWholeRowsAboveTheItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderGridView grid = new HeaderGridView(activity);
        // With three columns, the header row takes grid positions 0 to 2, so items start at
        // position 3.
        grid.setNumColumns(3);
        TextView header = new TextView(activity);
        header.setText("featured");
        grid.addHeaderView(header);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // A measure and layout at a fixed 900×1600 must happen before the header has a width and
        // before the item children exist.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 1600);

        assertEquals(1, grid.getHeaderViewCount());
        // the host still sees its own adapter (YoutubeVideosFragment adds to it through getAdapter())
        assertSame(adapter, grid.getAdapter());
        // clicks report grid positions: the header row's cells hold no item, then come the items
        assertNull(grid.getItemAtPosition(0));
        assertNull(grid.getItemAtPosition(2));
        assertEquals("a", grid.getItemAtPosition(3));
        // The four items fill positions 3 to 6: "a" is at 3 and "d" is at 6.
        assertEquals("d", grid.getItemAtPosition(6));
        // the header is laid out across the whole row, the first item starts the row below
        assertEquals(900, header.getWidth());
        // Children 0 to 2 belong to the header row, so child 3 is the first item.
        View firstItem = grid.getChildAt(3);
        assertEquals("a", ((TextView) firstItem).getText().toString());
        assertEquals(header.getHeight(), firstItem.getTop());

        // Items added to the host's adapter reach the grid: the new one follows at position 7.
        adapter.add("e");
        assertEquals("e", grid.getItemAtPosition(7));
    }
}
