/*
 * Unit checks, with no server, of how JKEvent pairs search event types with context classes.
 * newInstance builds an event only when the context's class matches what the type accepts. It
 * returns null for a wrong context, a missing context, or a search context given to a non-search
 * type. parseContextInformation rebuilds a context object from an event code and its stored JSON.
 */
package jump.insights.models.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jump.insights.models.contextinformation.JKContextMenu;
import jump.insights.models.contextinformation.JKContextSearch;
import jump.insights.models.contextinformation.JKContextSearchClick;
import jump.insights.models.contextinformation.JKSearchItemType;
import jump.insights.models.track.events.JKNavigationEventType;
import jump.insights.models.track.events.JKSearchEventType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JKEventTest {

    /** Search events take their own context class (and are read back from the store with it), and no other. */
    @Test
    public void searchEventsTakeOnlyTheirOwnContext() {
        JKEvent searched = JKEvent.newInstance(JKSearchEventType.SEARCHED_CONTENT, new JKContextSearch("matrix"));
        assertNotNull(searched);
        // SEARCHED_CONTENT falls in category 12000.
        assertEquals(12000, searched.getCategory());
        assertNotNull(JKEvent.newInstance(JKSearchEventType.SEARCH_RESULT_CLICKED,
                new JKContextSearchClick(JKSearchItemType.MEDIA_CONTENT, null)));
        // Code 12001 and the stored JSON are parsed back into a JKContextSearch that keeps its
        // text.
        assertEquals("matrix", ((JKContextSearch) JKEvent.parseContextInformation(12001, "{\"text\":\"matrix\"}")).getText());

        // A menu context does not fit a search type, so no event is built.
        assertNull(JKEvent.newInstance(JKSearchEventType.SEARCHED_CONTENT, new JKContextMenu(1)));
        // Leaving out the context gives null rather than an event without one.
        assertNull(JKEvent.newInstance(JKSearchEventType.SEARCHED_CONTENT));
        // A search context given to a navigation type is refused the same way.
        assertNull(JKEvent.newInstance(JKNavigationEventType.HOME, new JKContextSearch("matrix")));
    }
}
