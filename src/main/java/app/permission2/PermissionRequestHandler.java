/*
 * Link that shows a permission request dialog and reacts to each result its observable emits. Each
 * result is stored here and copied to the next link before any branch runs. Cancel calls onCancel.
 * Any denial hands the callback to the next link, or, when there is none, reports onRejected or
 * onCancel. Otherwise onGranted is called.
 */
package app.permission2;

import androidx.fragment.app.FragmentActivity;

import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import app.permission.PermissionDialog;
import app.util.Logger;
import app.util.RxTransformers;

public class PermissionRequestHandler extends PermissionHandlerBase {

  private PermissionDialog dialog;

  public PermissionRequestHandler(FragmentActivity activity, String[] permissions) {
    super(activity);
    this.dialog = PermissionDialog.newInstance(fragmentManager, permissions, false);
  }


  @Override
  public <T extends PermissionCallback> void handle(T callback) {
    // The subscription is set up before the dialog is shown, and each emitted result runs the
    // branches below.
    dialog.getObservable()
      .compose(RxTransformers.mainTransformer())
      .doOnNext((PermissionListInfoVo permissionListInfoVo) -> {
        setResult(permissionListInfoVo);
        if (next != null) {
          // Copying the result forward lets a following link such as AgainConfirmPermissionHandler
          // show which permissions were denied.
          next.setResult(permissionListInfoVo);
        }
        if (permissionListInfoVo.isCancel()) {
          Logger.error("取消了");
          if (callback != null) {
            callback.onCancel();
          }
          // A cancel takes precedence over denials; the chain stops here.
          return;
        }
        if (permissionListInfoVo.isExistPermissionDenied()) {//拒绝了
          Logger.error("拒绝:" + permissionListInfoVo.toString());
          if (next != null) {
            next.handle(callback);
          } else {
            if (callback != null) {
              if (callback instanceof PermissionRejectCallback) {
                PermissionRejectCallback permissionRejectCallback = (PermissionRejectCallback) callback;
                permissionRejectCallback.onRejected(permissionListInfoVo);
              } else {
                callback.onCancel();
              }
            }
          }
          return;
        }
        Logger.error("成功");
        //都成功
        if (callback != null) {
          callback.onGranted();
        }
      })
      .subscribe();
    dialog.show(fragmentManager);
  }
}
