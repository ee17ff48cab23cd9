/*
 * Loads the ad page from a local path. If loading fails, it logs, reports the creative's end and
 * finishes the Activity passed as context.
 */
package jp.obvanex.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {
  private final Context context;
  private final String url;
  private final String creativeId;

  public AdWebViewClient(Context context, String url, String creativeId) {
    this.context = context;
    this.url = url;
    this.creativeId = creativeId;
  }

  public String getUrl() {
    return "file://" + this.url;
  }

  // Called for main-frame errors only: without its page the ad ends.
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    DebugLog.log("AdWebViewClient", failingUrl, "page failed: " + description, null);
    // The end event comes before finish; the context must be an Activity or the cast below throws.
    AdDelegate.notifyAdEvent(this.creativeId);
    ((Activity) this.context).finish();
  }
}
