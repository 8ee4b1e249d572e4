/*
 * First step of a permission chain: asks XXPermissions whether every listed permission is already
 * granted. If so it calls onGranted at once, otherwise it hands the callback to the next link.
 */
package app.permission2;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;

import app.util.Logger;

public class CheckGrantedHandler extends PermissionHandlerBase {
  private final String[] permissions;

  public CheckGrantedHandler(FragmentActivity activity,  String[] permissions) {
    super(activity);
    this.permissions = permissions;
  }

  private boolean isGranted() {
   return XXPermissions.isGranted(activity, permissions);
  }

  @Override
  public <T extends PermissionCallback> void handle(T callback) {
    if (isGranted()) {
      Logger.error("权限允许");
      if (callback != null) {
        callback.onGranted();
      }
    } else {
      Logger.error("权限不被允许");
      // With no next link, a failed check returns without calling the callback.
      if (next != null) {
        next.handle(callback);
      }
    }
  }
}
