/*
 * Operations that the ad page's script asks of the screen showing it.
 */
package jp.obvanex.sdk.android;

public interface AdActivityCallbacks {
  void close();

  void openUrl(String url);

  void showAdView();

  void showHtml();

  void setOrientation(AdOrientation ort);
}
