/*
 * Serializable pair of a video file and its pixel size, sent as the media extra; AdView plays its
 * file.
 */
package jp.obvanex.sdk.android;

import java.io.File;
import java.io.Serializable;

public class AdMedia implements Serializable {
  private final File file;
  private final MediaSize size;

  public AdMedia(File file, MediaSize size) {
    this.file = file;
    this.size = size;
  }

  public File getFile() {
    return this.file;
  }

  public MediaSize getSize() {
    return this.size;
  }
}
