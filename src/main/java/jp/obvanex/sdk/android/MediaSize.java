/*
 * Immutable, serializable pixel size of the ad media, built only through create. The page receives
 * it as width and height.
 */
package jp.obvanex.sdk.android;

import java.io.Serializable;

public class MediaSize implements Serializable {
  private final int width;
  private final int height;

  private MediaSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public static MediaSize create(int width, int height) {
    return new MediaSize(width, height);
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }
}
