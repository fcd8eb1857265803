/*
 * Declares one Hilt injection method that takes a CameraIPActivity instance.
 */
package ui.activity;

public interface CameraIPActivity_GeneratedInjector {
  void injectCameraIPActivity(CameraIPActivity cameraIPActivity);
}
