/*
 * Callback that AdDelegate invokes with an event name and a zone or creative id.
 */
package jp.obvanex.sdk.android;

public interface AdListener {
  void onAdEvent(String event, String id);
}
