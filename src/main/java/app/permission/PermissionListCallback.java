/*
 * Receives a permission list result, a confirm event or a cancel event.
 */
package app.permission;

import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

public interface PermissionListCallback {


    void onResult(PermissionListInfoVo permissionListInfoVo);

    void onConfirm();

    void onCancel();
}
