/*
 * Declares one Hilt injection method that takes a FileActivity instance.
 */
package ui.activity;

public interface FileActivity_GeneratedInjector {
  void injectFileActivity(FileActivity fileActivity);
}
