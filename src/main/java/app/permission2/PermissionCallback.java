/*
 * Outcome callback for both chains: access granted or the flow cancelled.
 */
package app.permission2;

public interface PermissionCallback {
  void onGranted();

  void onCancel();
}
