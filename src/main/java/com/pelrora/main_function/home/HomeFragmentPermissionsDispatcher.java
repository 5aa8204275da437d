/*
 * Runs HomeFragment's camera action behind an Android CAMERA permission check, using request code
 * 1. It calls opendCamera when the permission is held and requests it otherwise. The fragment must
 * forward its permission result to onRequestPermissionsResult, which either opens the camera or
 * reports a denial.
 */
package com.pelrora.main_function.home;

import permissions.dispatcher.PermissionUtils;

final class HomeFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_OPENDCAMERA = new String[]{"android.permission.CAMERA"};
    private static final int REQUEST_OPENDCAMERA = 1;

    private HomeFragmentPermissionsDispatcher() {
    }

    /**
     * A missing permission triggers an asynchronous request; opendCamera then runs only from
     * onRequestPermissionsResult.
     */
    static void opendCameraWithPermissionCheck(HomeFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENDCAMERA)) {
            target.opendCamera();
        } else {
            target.requestPermissions(PERMISSION_OPENDCAMERA, REQUEST_OPENDCAMERA);
        }
    }

    /**
     * Only request code 1 is handled. A grant opens the camera; a denial with no rationale goes to
     * onCameraNeverAskAgain, and any other denial goes to onCameraDenied.
     */
    static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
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
