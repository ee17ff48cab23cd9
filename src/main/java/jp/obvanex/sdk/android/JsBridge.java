package jp.obvanex.sdk.android;

import android.webkit.WebView;

// Sends events to the ad's page as DOM events on window, for the page to listen to.
public class JsBridge implements WebBridge {
  private WebView webView;

  @Override
  public void attach(WebView webView) {
    this.webView = webView;
  }

  @Override
  public void send(String event) {
    this.webView.evaluateJavascript("window.dispatchEvent(new Event('" + event + "'));", null);
  }
}
