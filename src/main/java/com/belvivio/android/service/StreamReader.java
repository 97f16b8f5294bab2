package com.belvivio.android.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response stream to its end.
 */
public final class StreamReader {

  private StreamReader() {
  }

  /**
   * Reads the stream to its end and closes it. The text is decoded as UTF-8 and returned exactly
   * as sent, so wrappers that are cut off by position stay in place.
   *
   * @param in
   *          stream to read
   * @return the whole text of the stream
   * @throws IOException
   *           if the stream cannot be read
   */
  public static String readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      return out.toString("UTF-8");
    } finally {
      in.close();
    }
  }
}
