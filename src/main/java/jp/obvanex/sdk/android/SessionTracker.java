/*
 * Logs at debug level, naming the simple class of the activity starting an ad session.
 */
package jp.obvanex.sdk.android;

import android.app.Activity;

public final class SessionTracker {
  public static void track(Activity activity) {
    DebugLog.log("SessionTracker", "ad session started in " + activity.getClass().getSimpleName(), "", null);
  }
}
