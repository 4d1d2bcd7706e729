/*
 * Tests GifImageView and GifDecoder with a GIF resource and a stub HTTP server. RecordingView
 * overrides setImageBitmap to keep every bitmap the view shows, and implements GifLoaderListener
 * to log error and zeroFrames events, which arrive on the download thread. The view tests load a
 * URL and poll with waitFor, which runs the main looper between sleeps, then check pixels of the
 * shown frames, that STOP_GIFS freezes the animation, and which event a bad body or a failed
 * download gives. Two decoder tests read bytes directly: the delays from the resource, and a
 * two-row interlaced GIF written with the JDK's ImageIO and compared with ImageIO's own decode.
 */
package com.zalvomex.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import stubs.servers.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class GifImageViewTest {

  /**
   * ARGB ints with full alpha, as Bitmap.getPixel returns them; a fully transparent pixel reads as
   * 0.
   */
  private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, BLACK = 0xFF000000;

  /** Records what the view shows and what it tells its listener. */
  static class RecordingView extends GifImageView implements GifLoaderListener {
    final List<Bitmap> shown = new ArrayList<>();
    final List<String> events = new CopyOnWriteArrayList<>(); // told on the download thread

    RecordingView(Context context) {
      super(context);
      // The view registers itself as its own listener, so its events land in its own list.
      setListener(this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
      super.setImageBitmap(bm);
      shown.add(bm);
    }

    @Override
    public void onGifError() {
      events.add("error");
    }

    @Override
    public void onGifZeroFrames() {
      events.add("zeroFrames");
    }
  }

  private HttpStandIn server;
  private RecordingView view;

  @Before
  public void setUp() throws Exception {
    byte[] gif;
    try (InputStream in = getClass().getResourceAsStream("anim.gif")) {
      gif = in.readAllBytes();
    }
    // page.html serves a non-GIF body with status 200; missing.gif has no route, so a request for
    // it is expected to fail.
    server = new HttpStandIn(0)
        .route("GET", "/anim.gif", r -> HttpStandIn.Reply.bytes(200, gif, "image/gif"))
        .route("GET", "/page.html", r -> HttpStandIn.Reply.bytes(200, "<html></html>".getBytes(), "text/html"));
    view = new RecordingView(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    // Rendering is stopped first, then STOP_GIFS, a static flag, is reset so it does not carry
    // into the next test.
    view.stopRendering();
    GifImageView.STOP_GIFS = false;
    server.close();
  }

  /** load(url) fetches the GIF, decodes every frame and shows them in turn, over and over. */
  @Test
  public void loadDecodesAndAnimatesFrames() throws Exception {
    view.load(server.baseUrl() + "anim.gif");
    // Four shown bitmaps cover all three frames plus the first frame again, which shows that the
    // animation loops.
    waitFor(() -> view.shown.size() >= 4);

    // frame 1: interlaced rows, red (even) and black (odd)
    Bitmap first = view.shown.get(0);
    assertEquals(8, first.getWidth());
    assertEquals(RED, first.getPixel(5, 0));
    assertEquals(BLACK, first.getPixel(5, 1));
    assertEquals(RED, first.getPixel(5, 2));
    assertEquals(BLACK, first.getPixel(5, 7));
    // frame 2: a green square drawn over frame 1
    Bitmap second = view.shown.get(1);
    assertEquals(GREEN, second.getPixel(3, 3));
    assertEquals(RED, second.getPixel(0, 0));
    // frame 3: the square was disposed to background; blue where not see-through, frame 1 below elsewhere
    Bitmap third = view.shown.get(2);
    assertEquals(BLUE, third.getPixel(0, 0));
    assertEquals(RED, third.getPixel(1, 0));
    assertEquals(BLACK, third.getPixel(0, 1));
    // Inside the disposed square nothing shows through, so the pixel reads 0, fully transparent.
    assertEquals(0, third.getPixel(3, 3));
    // and round again
    assertEquals(RED, view.shown.get(3).getPixel(5, 0));
    // A good load must tell the listener nothing.
    assertTrue(view.events.isEmpty());
  }

  /** Frame delays as the file gives them, in ms. */
  @Test
  public void decoderReportsDelays() throws Exception {
    GifDecoder decoder = new GifDecoder();
    // getDelay takes a frame index counted from 0 and returns milliseconds.
    decoder.read(getClass().getResourceAsStream("anim.gif"));
    assertEquals(3, decoder.getFrameCount());
    assertEquals(100, decoder.getDelay(0));
    assertEquals(200, decoder.getDelay(1));
    assertEquals(300, decoder.getDelay(2));
  }

  /** An interlaced GIF only 2 rows high (its passes 2 and 3 are empty) decodes as the JDK's reader decodes it. */
  @Test
  public void decoderSkipsEmptyInterlacePasses() throws Exception {
    BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 4; x++) {
      image.setRGB(x, 0, RED);
      image.setRGB(x, 1, BLUE);
    }
    // The first GIF writer ImageIO offers is used, and its default image metadata is edited so the
    // written file is interlaced.
    ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
    // The metadata is taken as a tree in the JDK's native GIF image format, the ImageDescriptor's
    // interlace flag is set, and the tree is written back.
    IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");
    ((IIOMetadataNode) tree.getElementsByTagName("ImageDescriptor").item(0)).setAttribute("imageInterlaceFlag", "TRUE");
    metadata.setFromTree("javax_imageio_gif_image_1.0", tree);
    ByteArrayOutputStream gif = new ByteArrayOutputStream();
    try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
      writer.setOutput(out);
      writer.write(new IIOImage(image, null, metadata));
    }
    // ImageIO's own decode of the same bytes is the reference the decoder is compared with.
    BufferedImage expected = ImageIO.read(new ByteArrayInputStream(gif.toByteArray()));

    GifDecoder decoder = new GifDecoder();
    decoder.read(new ByteArrayInputStream(gif.toByteArray()));
    Bitmap frame = decoder.getFrame(0);
    // Column 0 of both rows is compared with the reference, and pixel (3,1) must still be the blue
    // drawn into the second row.
    for (int y = 0; y < 2; y++) {
      assertEquals(expected.getRGB(0, y), frame.getPixel(0, y));
    }
    assertEquals(BLUE, frame.getPixel(3, 1));
  }

  /** STOP_GIFS (set by the app when GIFs must stop) ends the animation: no frame is shown any more. */
  @Test
  public void stopGifsEndsTheAnimation() throws Exception {
    view.load(server.baseUrl() + "anim.gif");
    waitFor(() -> view.shown.size() >= 2);
    GifImageView.STOP_GIFS = true;
    // The first sleep and idle let any frame already scheduled before the flag was set be shown
    // before the count is taken.
    Thread.sleep(700);
    idleMain();
    int shown = view.shown.size();
    // 1200 ms is longer than a whole cycle of 100 + 200 + 300 = 600 ms, so an animation still
    // running would show at least one more frame.
    Thread.sleep(1200);
    idleMain();
    assertEquals(shown, view.shown.size());
  }

  /** A body that is no GIF gives zero frames; an address that fails gives an error. */
  @Test
  public void badContentAndFailedDownloadReachTheListener() throws Exception {
    view.load(server.baseUrl() + "page.html");
    waitFor(() -> view.events.size() == 1);
    assertEquals("zeroFrames", view.events.get(0));

    // A second view is used so that its events list starts empty and the first view's zeroFrames
    // entry is not counted.
    RecordingView other = new RecordingView(RuntimeEnvironment.getApplication());
    other.load(server.baseUrl() + "missing.gif");
    waitFor(() -> other.events.size() == 1);
    assertEquals("error", other.events.get(0));
    assertTrue(other.shown.isEmpty());
  }

  private static void idleMain() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Polls for up to 10 s, running the tasks due on the main looper before each check and sleeping
   * 20 ms in real time between checks, so bitmaps posted from the download thread get delivered.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      idleMain();
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }
}
