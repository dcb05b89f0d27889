// Stand-in for AndPermission's RationaleListener: asked to explain why permissions are needed
// when Android says a rationale should be shown.
package com.yanzhenjie.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
