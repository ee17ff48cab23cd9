/*
 * Routes each ad event through AdDelegate.send, with the zone id as the id. A failure event's name
 * carries its reason, e.g. "failure VIDEO".
 */
package jp.obvanex.sdk.android;

public final class AdEventTracker {
  public static void trackImpression(String zoneId) {
    track("impression", zoneId);
  }

  public static void trackShow(String zoneId) {
    track("show", zoneId);
  }

  public static void trackClick(String zoneId) {
    track("click", zoneId);
  }

  public static void trackClose(String zoneId) {
    track("close", zoneId);
  }

  public static void trackFailure(FailNotificationReason reason, String zoneId) {
    track("failure " + reason, zoneId);
  }

  private static void track(String event, String zoneId) {
    AdDelegate.send(event, zoneId);
  }
}
