package jp.obvanex.sdk.android;

public final class AdDelegate {
  public static AdListener listener;

  // Tells the app that the ad of this creative has ended.
  public static void notifyAdEvent(String creativeId) {
    send("end", creativeId);
  }

  static void send(String event, String id) {
    if (listener != null) {
      listener.onAdEvent(event, id);
    }
  }
}
