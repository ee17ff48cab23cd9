/*
 * Names the page passes to setOrientation; valueOf needs an exact, case-sensitive match.
 */
package jp.obvanex.sdk.android;

public enum AdOrientation {
  PORTRAIT,
  LANDSCAPE,
  USER
}
