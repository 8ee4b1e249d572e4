// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (com.github.getActivity:XXPermissions, JitPack only).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all of the requested permissions were granted; all is true when every one was. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions were denied; never is true when one of them is denied for good. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
