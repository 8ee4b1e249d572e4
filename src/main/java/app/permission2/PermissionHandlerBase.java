/*
 * Shared state for PermissionChain links: the activity, its support fragment manager, the latest
 * permission result and the next link. Subclasses read these public fields directly in handle.
 */
package app.permission2;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

public abstract class PermissionHandlerBase implements PermissionChain {

  public PermissionHandlerBase(FragmentActivity activity) {
    this.activity = activity;
    // Taken once here, so subclass constructors can build dialogs with fragmentManager right after
    // super returns.
    this.fragmentManager = activity.getSupportFragmentManager();
  }

  public FragmentActivity activity;

  public FragmentManager fragmentManager;

  public PermissionListInfoVo result;

  public PermissionChain next;

  @Override
  public void setResult(PermissionListInfoVo result) {
    this.result = result;
  }

  @Override
  public void setNext(PermissionChain next) {
    this.next = next;
  }
}
