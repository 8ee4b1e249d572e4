/*
 * Contract for permission chain links: handle runs the step, setResult passes a request result
 * forward, setNext links the following step.
 */
package app.permission2;

import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

public interface PermissionChain {

  <T extends PermissionCallback> void handle(T callback);

  void setResult(PermissionListInfoVo result);

  void setNext(PermissionChain next);
}
