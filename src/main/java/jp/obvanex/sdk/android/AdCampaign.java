/*
 * Serializable holder of a campaign id, sent to the activity as an intent extra.
 */
package jp.obvanex.sdk.android;

import java.io.Serializable;

public class AdCampaign implements Serializable {
  private final String id;

  public AdCampaign(String id) {
    this.id = id;
  }

  public String getId() {
    return this.id;
  }
}
