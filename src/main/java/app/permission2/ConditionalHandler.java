/*
 * Link that calls onGranted right away when built with true and otherwise defers to the next link.
 * A toast is shown when there is no next link or no callback.
 */
package app.permission2;

import app.util.ToastUtils;

public class ConditionalHandler extends AbstractProxyChain<Boolean> {

  private boolean flag;
  public ConditionalHandler(Boolean value) {
    super(null, value);
    // Unboxing a null value throws NullPointerException here.
    this.flag = value;
  }

  @Override
  public void handle(PermissionCallback permissionCallback) {
    if (permissionCallback != null) {
      if (flag) {
        permissionCallback.onGranted();
      } else {
        if (next != null) {
          next.handle(permissionCallback);
        } else {
          ToastUtils.showShort("chain is null!!!");
        }
      }
    } else {
      ToastUtils.showShort("处理为null!!!");
    }
  }
}
