/*
 * Chain link that shows a re-confirmation dialog built from its value and turns the user's choice
 * into an outcome. Confirming calls onGranted. Declining hands the same callback to the next link
 * if one is set, otherwise calls onCancel. The dialog is built once in the constructor, and each
 * handle call gives it a new callback before showing it.
 */
package app.permission2;

import androidx.fragment.app.FragmentManager;

import com.midelia.lib.base.utils.permission.vo.AppProtocolAgainConfirmVo;

import app.permission.ProtocolAgainConfirmFragment;
import app.permission.ProtocolCallback;
import app.util.ToastUtils;

public class AgainConfirmHandler extends AbstractProxyChain<AppProtocolAgainConfirmVo> {

  private ProtocolAgainConfirmFragment dialog;

  private FragmentManager fragmentManager;
  public AgainConfirmHandler(FragmentManager fragmentManager,AppProtocolAgainConfirmVo value) {
    super(fragmentManager,value);
    this.fragmentManager = fragmentManager;
    dialog = ProtocolAgainConfirmFragment.newInstance(fragmentManager, value, false);
  }

  @Override
  public void handle(PermissionCallback permissionCallback) {
    dialog.setCallback(new ProtocolCallback() {
      @Override
      public void onNegative() {
        if (next != null) {
          next.handle(permissionCallback);
          // Returning here keeps onCancel from also firing once the next link has taken over.
          return;
        }
        if (permissionCallback != null) {
          permissionCallback.onCancel();
        } else {
          // A toast is the only signal when no callback was given.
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
