/*
 * An empty error logs the message at debug level; otherwise the error and throwable are logged at
 * error level.
 */
package jp.obvanex.sdk.android;

import android.util.Log;

public final class DebugLog {
  public static void log(String tag, String message, String error, Throwable t) {
    if (error.isEmpty()) {
      Log.d(tag, message);
    } else {
      Log.e(tag, error, t);
    }
  }
}
