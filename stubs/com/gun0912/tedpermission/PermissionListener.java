/*
 * Stand-in for TedPermission's PermissionListener (the library is not served with this API).
 * See TedPermission in this folder.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
