// Stand-in for TedPermission's PermissionListener: the library is not served by any registry
// this project can use.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
