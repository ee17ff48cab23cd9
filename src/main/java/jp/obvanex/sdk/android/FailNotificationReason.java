/*
 * Reasons appended to a failure event's name, as in "failure VIDEO".
 */
package jp.obvanex.sdk.android;

public enum FailNotificationReason {
  VIDEO
}
