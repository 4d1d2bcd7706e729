package com.zalvomex.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a/89a) stream into full-size frames, each drawn over the ones before it as the
 * file's disposal methods say, with the delay of each frame in milliseconds.
 */
public class GifDecoder {

  private static final int MAX_CODES = 4096;

  private InputStream in;
  private int width;
  private int height;
  private int[] globalColors;

  // graphic control extension of the next image
  private int disposal;
  private int transparentIndex;
  private int delay;

  private final List<Bitmap> frames = new ArrayList<>();
  private final List<Integer> delays = new ArrayList<>();

  /**
   * Reads the whole stream. Frames read before a format error stay readable; a stream that is no GIF
   * gives no frames.
   */
  public void read(InputStream inputStream) {
    frames.clear();
    delays.clear();
    in = new BufferedInputStream(inputStream);
    try {
      readContents();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public int getFrameCount() {
    return frames.size();
  }

  public Bitmap getFrame(int n) {
    return frames.get(n);
  }

  /** @return the delay of frame n in ms, or -1 if the file gives it none */
  public int getDelay(int n) {
    return delays.get(n);
  }

  private void readContents() throws IOException {
    byte[] signature = readBytes(6);
    if (signature[0] != 'G' || signature[1] != 'I' || signature[2] != 'F') {
      throw new IOException("not a GIF");
    }
    width = readShort();
    height = readShort();
    int packed = readByte();
    readByte(); // background color index: a disposed area is left see-through
    readByte(); // pixel aspect ratio
    if ((packed & 0x80) != 0) {
      globalColors = readColors(2 << (packed & 7));
    }

    int[] canvas = new int[width * height];
    int[] saved = null;
    int lastDisposal = 0;
    int[] lastRect = null;
    resetControl();

    while (true) {
      int block = readByte();
      if (block == 0x21) {
        int label = readByte();
        if (label == 0xF9) {
          readByte(); // block size, 4
          int flags = readByte();
          disposal = (flags >> 2) & 7;
          delay = readShort() * 10;
          transparentIndex = readByte();
          if ((flags & 1) == 0) {
            transparentIndex = -1;
          }
          skipBlocks();
        } else {
          skipBlocks(); // application, comment and plain text extensions
        }
      } else if (block == 0x2C) {
        // what the last frame asked to be done with its area before the next one is drawn
        if (lastDisposal == 2 && lastRect != null) {
          fillRect(canvas, lastRect, 0);
        } else if (lastDisposal == 3 && saved != null) {
          System.arraycopy(saved, 0, canvas, 0, canvas.length);
        }
        int[] rect = {readShort(), readShort(), readShort(), readShort()};
        int flags = readByte();
        int[] colors = (flags & 0x80) != 0 ? readColors(2 << (flags & 7)) : globalColors;
        if (colors == null) {
          throw new IOException("no color table");
        }
        byte[] pixels = decodeImage(rect[2] * rect[3]);
        if (disposal == 3) {
          saved = canvas.clone();
        }
        draw(canvas, rect, pixels, colors, (flags & 0x40) != 0);
        frames.add(Bitmap.createBitmap(canvas.clone(), width, height, Bitmap.Config.ARGB_8888));
        delays.add(delay);
        lastDisposal = disposal;
        lastRect = rect;
        resetControl();
      } else {
        // 0x3B trailer, or anything that is not a block: the end
        return;
      }
    }
  }

  private void resetControl() {
    disposal = 0;
    transparentIndex = -1;
    delay = -1;
  }

  private void fillRect(int[] canvas, int[] rect, int color) {
    for (int y = rect[1]; y < Math.min(rect[1] + rect[3], height); y++) {
      for (int x = rect[0]; x < Math.min(rect[0] + rect[2], width); x++) {
        canvas[y * width + x] = color;
      }
    }
  }

  private void draw(int[] canvas, int[] rect, byte[] pixels, int[] colors, boolean interlaced) {
    int w = rect[2];
    int h = rect[3];
    // interlaced images hold rows 0,8,16.., then 4,12.., then 2,6.., then 1,3..
    int pass = 0;
    int step = interlaced ? 8 : 1;
    int row = 0;
    for (int i = 0; i < h; i++) {
      while (row >= h && interlaced) {
        pass++;
        row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
        step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
      }
      int y = rect[1] + row;
      row += step;
      if (y >= height) {
        continue;
      }
      for (int j = 0; j < w; j++) {
        int x = rect[0] + j;
        int index = pixels[i * w + j] & 0xFF;
        if (x < width && index != transparentIndex && index < colors.length) {
          canvas[y * width + x] = colors[index];
        }
      }
    }
  }

  /** LZW-decodes the image data sub-blocks into npix color indexes. */
  private byte[] decodeImage(int npix) throws IOException {
    byte[] pixels = new byte[npix];
    int minCodeSize = readByte();
    int clear = 1 << minCodeSize;
    int end = clear + 1;
    short[] prefix = new short[MAX_CODES];
    byte[] suffix = new byte[MAX_CODES];
    byte[] stack = new byte[MAX_CODES + 1];

    int codeSize = minCodeSize + 1;
    int available = clear + 2;
    int previous = -1;
    int first = 0;
    for (int i = 0; i < clear; i++) {
      suffix[i] = (byte) i;
    }

    int bits = 0;
    int bitCount = 0;
    int written = 0;
    byte[] block = new byte[255];
    int blockSize = 0;
    int blockPos = 0;

    while (written < npix) {
      while (bitCount < codeSize) {
        if (blockPos == blockSize) {
          blockSize = readByte();
          if (blockSize == 0) {
            return pixels; // the data ended early: the rest stays color 0
          }
          readFully(block, blockSize);
          blockPos = 0;
        }
        bits |= (block[blockPos++] & 0xFF) << bitCount;
        bitCount += 8;
      }
      int code = bits & ((1 << codeSize) - 1);
      bits >>= codeSize;
      bitCount -= codeSize;

      if (code == clear) {
        codeSize = minCodeSize + 1;
        available = clear + 2;
        previous = -1;
        continue;
      }
      if (code == end) {
        break;
      }
      if (previous == -1) {
        pixels[written++] = suffix[code];
        previous = code;
        first = code;
        continue;
      }
      int current = code;
      int top = 0;
      if (code >= available) {
        // the code being defined right now: previous string + its own first pixel
        stack[top++] = (byte) first;
        code = previous;
      }
      while (code >= clear) {
        stack[top++] = suffix[code];
        code = prefix[code];
      }
      first = suffix[code] & 0xFF;
      stack[top++] = (byte) first;
      if (available < MAX_CODES) {
        prefix[available] = (short) previous;
        suffix[available] = (byte) first;
        available++;
        if (available == (1 << codeSize) && codeSize < 12) {
          codeSize++;
        }
      }
      previous = current;
      while (top > 0 && written < npix) {
        pixels[written++] = stack[--top];
      }
    }
    skipBlocks();
    return pixels;
  }

  private int[] readColors(int count) throws IOException {
    byte[] rgb = readBytes(count * 3);
    int[] colors = new int[count];
    for (int i = 0; i < count; i++) {
      colors[i] = 0xFF000000 | (rgb[i * 3] & 0xFF) << 16 | (rgb[i * 3 + 1] & 0xFF) << 8 | (rgb[i * 3 + 2] & 0xFF);
    }
    return colors;
  }

  private void skipBlocks() throws IOException {
    for (int size = readByte(); size > 0; size = readByte()) {
      readBytes(size);
    }
  }

  private int readByte() throws IOException {
    int b = in.read();
    if (b < 0) {
      throw new IOException("unexpected end of GIF");
    }
    return b;
  }

  private int readShort() throws IOException {
    return readByte() | readByte() << 8;
  }

  private byte[] readBytes(int n) throws IOException {
    byte[] bytes = new byte[n];
    readFully(bytes, n);
    return bytes;
  }

  private void readFully(byte[] bytes, int n) throws IOException {
    for (int off = 0; off < n; ) {
      int r = in.read(bytes, off, n - off);
      if (r < 0) {
        throw new IOException("unexpected end of GIF");
      }
      off += r;
    }
  }
}
