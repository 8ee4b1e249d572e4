/*
 * Callback variant that also receives the permission result when some permissions were denied.
 */
package app.permission2;

import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

public interface PermissionRejectCallback extends PermissionCallback {

  void onRejected(PermissionListInfoVo permissionListInfoVo);
}
