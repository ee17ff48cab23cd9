/*
 * Bundles, for the page's JavaScript, the zone id, campaign id, creative JSON and media size into
 * one JSON string. attach hands the WebView to the bridge so that later bridge events reach that
 * page.
 */
package jp.obvanex.sdk.android;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPresenter {
  private final WebBridge bridge;
  private final MediaSize mediaSize;
  private final AdCreative creative;
  private final AdZone zone;
  private final AdCampaign campaign;

  public AdPresenter(Context context, WebBridge bridge, MediaSize mediaSize, AdMedia media, AdCreative creative, AdZone zone, AdCampaign campaign) {
    this.bridge = bridge;
    this.mediaSize = mediaSize;
    this.creative = creative;
    this.zone = zone;
    this.campaign = campaign;
  }

  public void attach(WebView webView) {
    this.bridge.attach(webView);
  }

  /**
   * Callable from page script. It re-parses the creative text on each call, so malformed JSON
   * throws JSONException here. The creative is nested as an object, not a quoted string, as the
   * test's expected text shows.
   */
  @JavascriptInterface
  public String getAdData() throws JSONException {
    return new JSONObject()
        .put("zoneId", this.zone.getId())
        .put("campaignId", this.campaign.getId())
        .put("creative", new JSONObject(this.creative.getJsonString()))
        .put("width", this.mediaSize.getWidth())
        .put("height", this.mediaSize.getHeight())
        .toString();
  }
}
