/*
 * Serializable holder of the zone id that tracking events carry.
 */
package jp.obvanex.sdk.android;

import java.io.Serializable;

public class AdZone implements Serializable {
  private final String id;

  public AdZone(String id) {
    this.id = id;
  }

  public String getId() {
    return this.id;
  }
}
