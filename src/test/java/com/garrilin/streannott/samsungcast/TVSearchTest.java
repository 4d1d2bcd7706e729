package com.garrilin.streannott.samsungcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.cast.TVListAdapter;
import com.samsung.multiscreen.Search;
import com.samsung.multiscreen.Service;

import com.garrilin.streannott.application.TestAppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class TVSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast button's device list: discovery (started off the main thread) lists the Samsung TVs on the network
     * beside the Chromecast routes, drops a TV that leaves, and choosing a TV connects to it.
     */
    @Test
    public void discoveryListsTvsAndChoosingOneConnects() throws Exception {
        TVSearch search = TVSearch.getInstance(app);
        TVListAdapter list = search.getTVListAdapter();
        // Any object stands for a Chromecast route; the adapter holds routes and TVs side by side.
        Object route = "chromecast route";
        list.add(route);

        // Discovery is started from another thread and joined. The idle then runs what it posted
        // to the main thread.
        Thread starter = new Thread(() -> search.startDiscovery(true));
        starter.start();
        starter.join();
        idle();
        assertTrue(search.isSearching());
        // Only the route is listed.
        assertEquals(1, list.getCount()); // nothing on the network yet

        Service tv = new Service("tv-1", "Living room", "Samsung Smart TV");
        Search.addService(tv);
        idle();
        assertEquals(2, list.getCount());
        View item = list.getView(list.getPosition(tv), null, new FrameLayout(app));
        assertEquals("Living room", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Samsung Smart TV", ((TextView) item.findViewById(R.id.tvDetals)).getText().toString());

        // a new search forgets what earlier searches found, keeps the routes, and finds the TV once again
        search.startDiscovery(true);
        idle();
        assertEquals(2, list.getCount());
        // The route stays first, ahead of the TVs found.
        assertSame(route, list.getItem(0));

        MediaLauncherSingleton launcher = MediaLauncherSingleton.getInstance(app);
        launcher.setService(tv);
        assertEquals(CastStates.CONNECTED, CastStateMachineSingleton.getInstance().getCurrentCastState());
        assertSame(tv, launcher.getService());
        launcher.disconnect();
        assertEquals(CastStates.IDLE, CastStateMachineSingleton.getInstance().getCurrentCastState());

        tv.remove();
        idle();
        assertFalse(list.contains(tv));
        launcher.setService(tv); // gone from the network: it can't be reached
        assertEquals(CastStates.IDLE, CastStateMachineSingleton.getInstance().getCurrentCastState());

        search.stopDiscovery();
        assertFalse(search.isSearching());
        // The singleton's adapter outlives the test, so the route is taken out again.
        list.remove(route);
    }
}
