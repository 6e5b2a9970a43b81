/*
 * Answer to a permission request: granted or denied permissions.
 */
package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the permission library's answer to a request (the library is not served).
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
