/*
 * Runs HomeFragmentOld's camera action behind an Android CAMERA permission check, using request
 * code 2. If the permission is already held it opens the camera at once; otherwise it asks for it.
 * The fragment must forward its permission result to onRequestPermissionsResult here, which either
 * opens the camera or reports a denial.
 */
package com.pelrora.main_function.home;

import permissions.dispatcher.PermissionUtils;

final class HomeFragmentOldPermissionsDispatcher {
    private static final String[] PERMISSION_OPENDCAMERA = new String[]{"android.permission.CAMERA"};
    private static final int REQUEST_OPENDCAMERA = 2;

    private HomeFragmentOldPermissionsDispatcher() {
    }

    /**
     * When the permission is missing, requestPermissions returns at once, and the outcome arrives
     * later in onRequestPermissionsResult with request code 2.
     */
    static void opendCameraWithPermissionCheck(HomeFragmentOld target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENDCAMERA)) {
            target.opendCamera();
        } else {
            target.requestPermissions(PERMISSION_OPENDCAMERA, REQUEST_OPENDCAMERA);
        }
    }

    /**
     * Results with any other request code are ignored, so other permission requests the fragment
     * makes pass through untouched.
     */
    static void onRequestPermissionsResult(HomeFragmentOld target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENDCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.opendCamera();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENDCAMERA)) {
                    target.onCameraNeverAskAgain();
                    return;
                } else {
                    target.onCameraDenied();
                    return;
                }
            default:
                return;
        }
    }
}
