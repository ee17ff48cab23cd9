/*
 * Serializable creative: an id, its raw JSON text and a map from key to local file. The json field
 * is transient, so it is null after construction or deserialization until setJson is called. Until
 * then getFileKey and getDurationSeconds throw NullPointerException.
 */
package jp.obvanex.sdk.android;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class AdCreative implements Serializable {
  private final String id;
  private final String jsonString;
  private final HashMap<String, File> files;
  // Parsed from jsonString by the activity; JSONObject is not Serializable.
  private transient JSONObject json;

  public AdCreative(String id, String jsonString, HashMap<String, File> files) {
    this.id = id;
    this.jsonString = jsonString;
    this.files = files;
  }

  public String getId() {
    return this.id;
  }

  public String getJsonString() {
    return this.jsonString;
  }

  public void setJson(JSONObject json) {
    this.json = json;
  }

  public String getFileKey() {
    return this.json.optString("file");
  }

  public int getDurationSeconds() {
    return this.json.optInt("duration");
  }

  public File getFile(String key) {
    return this.files.get(key);
  }
}
