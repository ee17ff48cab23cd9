/*
 * Link to the ad's WebView: attach must come before send, which delivers a named event to the
 * page.
 */
package jp.obvanex.sdk.android;

import android.webkit.WebView;

public interface WebBridge {
  void attach(WebView webView);

  void send(String event);
}
