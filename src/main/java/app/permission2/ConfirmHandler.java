/*
 * Chain link that shows a protocol confirmation dialog for its value. A positive answer calls
 * onGranted. A negative answer passes the callback to the next link when there is one, else calls
 * onCancel. The dialog is created in the constructor and reused; each handle call replaces its
 * callback before showing it again.
 */
package app.permission2;

import androidx.fragment.app.FragmentManager;

import com.midelia.lib.base.utils.permission.vo.AppProtocolConfirmVo;

import app.permission.ProtocolCallback;
import app.permission.ProtocolConfirmFragment;
import app.util.ToastUtils;

public class ConfirmHandler extends AbstractProxyChain<AppProtocolConfirmVo> {

  private ProtocolConfirmFragment dialog ;

  private FragmentManager fragmentManager;
  public ConfirmHandler(FragmentManager fragmentManager,AppProtocolConfirmVo value) {
    super(fragmentManager,value);
    this.fragmentManager = fragmentManager;
    dialog =  ProtocolConfirmFragment.newInstance(fragmentManager,value,false);
  }

  @Override
  public void handle(PermissionCallback permissionCallback) {
    dialog.setCallback(new ProtocolCallback() {
      @Override
      public void onNegative() {
        if (next != null) {
          // The early return stops this link from also cancelling after the next link has been
          // handed the callback.
          next.handle(permissionCallback);
          return;
        }
        if (permissionCallback != null) {
          permissionCallback.onCancel();
        } else {
          // Without a callback, a toast is the only outcome.
          ToastUtils.showShort("处理为null!!!");
        }
      }

      @Override
      public void onPositive() {
        if (permissionCallback != null) {
          permissionCallback.onGranted();
        } else {
          ToastUtils.showShort("处理为null!!!");
        }
      }
    });
    dialog.show(fragmentManager);
  }
}
