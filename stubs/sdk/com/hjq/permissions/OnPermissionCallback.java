// Stand-in for hjq's XXPermissions (com.hjq.permissions), which no registry here serves: the
// callback of a request. onGranted gets the granted permissions (all = none was denied),
// onDenied the denied ones (never = the system will not ask again).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
