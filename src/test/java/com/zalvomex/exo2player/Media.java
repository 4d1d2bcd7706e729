package com.zalvomex.exo2player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test data and clock driving shared by the player tests. */
final class Media {

  /** tone.wav: 0.5 s of 8 kHz mono 16-bit PCM. */
  static final long DURATION_MS = 500;

  static byte[] wavBytes() throws IOException {
    // Read from the tone.wav resource beside this class in the test resources.
    try (InputStream in = Media.class.getResourceAsStream("tone.wav")) {
      return in.readAllBytes();
    }
  }

  static File wavFile(Context context, String name) throws IOException {
    File file = new File(context.getCacheDir(), name);
    // REPLACE_EXISTING, because setUp and tests copy to the same names again and again.
    Files.copy(Media.class.getResourceAsStream("tone.wav"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return file;
  }

  /** Runs the main looper and moves the clock (ExoPlayer's threads schedule by it) until condition holds. */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // 15 s of real time, while the looper's clock moves only 10 ms each round.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      // A real pause lets ExoPlayer's own threads get on between rounds.
      Thread.sleep(5);
    }
  }
}
