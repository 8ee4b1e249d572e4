/*
 * Chain link that shows a protocol information dialog. Accepting it calls onGranted. Declining
 * moves on to the next link with the same callback, or calls onCancel when this is the last link.
 * The single dialog instance is built up front and gets a new callback on every handle call.
 */
package app.permission2;

import androidx.fragment.app.FragmentManager;

import com.midelia.lib.base.utils.permission.vo.AppProtocolInfoVo;

import app.permission.ProtocolCallback;
import app.permission.ProtocolDialog;
import app.util.ToastUtils;

public class InfoHandler extends AbstractProxyChain<AppProtocolInfoVo> {
  private ProtocolDialog dialog ;

  private FragmentManager fragmentManager;
  public InfoHandler(FragmentManager fragmentManager, AppProtocolInfoVo value) {
    super(fragmentManager,value);
    this.fragmentManager = fragmentManager;
    dialog = ProtocolDialog.newInstance(fragmentManager,value,false);
  }

  @Override
  public void handle(PermissionCallback permissionCallback) {
    dialog.setCallback(new ProtocolCallback() {
      @Override
      public void onNegative() {
        if (next != null) {
          next.handle(permissionCallback);
          // Return so the cancel below does not also run once the next link owns the callback.
          return;
        }
        if (permissionCallback != null) {
          permissionCallback.onCancel();
        } else {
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
