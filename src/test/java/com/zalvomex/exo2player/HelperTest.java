/*
 * One test covers three helpers in turn. Helper.resolveURL is checked against a stub server: a
 * JSON body's url field is returned, a 302 leads to the Location it names, and a file URL comes
 * back as given. Work posted through ExoHandler.get() from a separate thread must run on the
 * shared player's application looper, and Gson must map a now-playing JSON object onto TritonInfo
 * so that getImage returns its image field.
 */
package com.zalvomex.exo2player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalvomex.exo2player.model.TritonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.servers.HttpStandIn;

/** ExoHandler, Helper.resolveURL and TritonInfo. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

  @Test
  public void resolvesHandsOnAndParses() throws Exception {
    // resolveURL: a load balancer's JSON names the stream; a redirect ends at the media; other schemes are the media
    try (HttpStandIn server = new HttpStandIn(0)) {
      // The vod id captured by the route is put into the returned url, so lb/vod/v42 resolves to
      // .../vod/v42/master.m3u8.
      server.route("GET", "/lb/vod/(\\w+)", r -> HttpStandIn.Reply.json(
              Collections.singletonMap("url", "https://cdn.example/vod/" + r.group(1) + "/master.m3u8")))
          .route("GET", "/go", r -> HttpStandIn.Reply.text(302, "").header("Location", server.baseUrl() + "media.mp4"))
          .route("GET", "/media.mp4", r -> HttpStandIn.Reply.bytes(200, new byte[16], "video/mp4"));
      assertEquals("https://cdn.example/vod/v42/master.m3u8", Helper.resolveURL(server.baseUrl() + "lb/vod/v42"));
      // The /go route answers 302 with a Location on this same server, and the result is that
      // Location, which serves video/mp4 bytes.
      assertEquals(server.baseUrl() + "media.mp4", Helper.resolveURL(server.baseUrl() + "go"));
      assertEquals("file:///sdcard/a.mp4", Helper.resolveURL("file:///sdcard/a.mp4"));
    }

    // ExoHandler: work posted from another thread runs on the shared player's thread
    Application app = RuntimeEnvironment.getApplication();
    // The player is created first because the posted work reads its position and the assertion
    // compares against its application looper.
    ExoPlayerSingleton.getInstance().instantiatePlayer(app, "");
    AtomicReference<Looper> ranOn = new AtomicReference<>();
    // Posting from a thread other than the main one shows the handler moves the work instead of
    // running it on the caller's thread.
    Thread timer = new Thread(() -> ExoHandler.get().post(() -> {
      ExoPlayerSingleton.getInstance().getPlayer().getCurrentPosition();
      ranOn.set(Looper.myLooper());
    }));
    timer.start();
    timer.join();
    // Media.waitFor runs the main looper until the posted work has recorded the looper it ran on.
    Media.waitFor(() -> ranOn.get() != null);
    assertSame(ExoPlayerSingleton.getInstance().getPlayer().getApplicationLooper(), ranOn.get());
    // Released here, since this class has no tearDown.
    ExoPlayerSingleton.getInstance().getPlayer().release();

    // TritonInfo: the now-playing answer of the triton-song calls
    TritonInfo info = new Gson().fromJson("{\"image\":\"https://img.example/cover.jpg\",\"song\":\"S\"}", TritonInfo.class);
    assertEquals("https://img.example/cover.jpg", info.getImage());
  }
}
