/*
 * Permission chain link that shows a dialog listing the permission result passed to it and
 * forwards the user's response. Cancel becomes onCancel and confirm becomes onGranted. A new
 * result goes to onRejected when the callback accepts rejections, or to onCancel otherwise. This
 * link never hands control to a next link.
 */
package app.permission2;

import androidx.fragment.app.FragmentActivity;

import com.midelia.lib.base.utils.permission.vo.AppProtocolAgainConfirmVo;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import app.permission.AgainProtocolDialog;
import app.permission.PermissionListCallback;
import app.util.Logger;

public class AgainConfirmPermissionHandler extends PermissionHandlerBase {
  private AgainProtocolDialog dialog;

  public AgainConfirmPermissionHandler(FragmentActivity activity, AppProtocolAgainConfirmVo value) {
    super(activity);
    this.dialog = AgainProtocolDialog.newInstance(fragmentManager, value, false);
  }

  @Override
  public <T extends PermissionCallback> void handle(T callback) {
    // PermissionRequestHandler fills result through setResult before passing control along; if
    // nothing called setResult, the dialog gets null.
    dialog.setPermissionListInfo(result);
    dialog.setCallback(new PermissionListCallback() {
      @Override
      public void onCancel() {
        if (callback != null) {
          callback.onCancel();
        }
      }

      @Override
      public void onConfirm() {
        if (callback != null) {
          callback.onGranted();
        }
      }

      @Override
      public void onResult(PermissionListInfoVo permissionListInfoVo) {
        Logger.error(permissionListInfoVo);
        if (callback != null) {
          // Only a PermissionRejectCallback can receive the result; plain callbacks are told the
          // request was cancelled.
          if (callback instanceof PermissionRejectCallback) {
            PermissionRejectCallback permissionRejectCallback = (PermissionRejectCallback) callback;
            permissionRejectCallback.onRejected(permissionListInfoVo);
          } else {
            callback.onCancel();
          }
        }
      }
    });
    dialog.show(fragmentManager);
  }
}
