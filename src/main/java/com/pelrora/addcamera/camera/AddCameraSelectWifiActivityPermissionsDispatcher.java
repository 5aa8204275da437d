/*
 * Runs goToConnectWifi only when CHANGE_WIFI_STATE and ACCESS_WIFI_STATE are both held, using
 * request code 0. The check method calls it at once if granted, passes a request object to the
 * activity's rationale hook if the system wants a rationale shown, and otherwise asks the system.
 * The activity forwards each result to onRequestPermissionsResult, which reacts only to code 0.
 */
package com.pelrora.addcamera.camera;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AddCameraSelectWifiActivityPermissionsDispatcher {
    private static final int REQUEST_GOTOCONNECTWIFI = 0;

    private static final String[] PERMISSION_GOTOCONNECTWIFI = new String[] {"android.permission.CHANGE_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE"};

    private AddCameraSelectWifiActivityPermissionsDispatcher() {
    }

    static void goToConnectWifiWithPermissionCheck(AddCameraSelectWifiActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_GOTOCONNECTWIFI)) {
            target.goToConnectWifi();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTOCONNECTWIFI)) {
            target.requestRationale(new AddCameraSelectWifiActivityGoToConnectWifiPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GOTOCONNECTWIFI, REQUEST_GOTOCONNECTWIFI);
        }
    }

    static void onRequestPermissionsResult(AddCameraSelectWifiActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
        case REQUEST_GOTOCONNECTWIFI:
            // If the grants are incomplete and no rationale would be shown after a denial, the
            // user has chosen never to be asked again; otherwise it is a plain denial.
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.goToConnectWifi();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTOCONNECTWIFI)) {
                target.requsetAskAgain();
            } else {
                target.requsetDenied();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Keeps the activity only weakly, so a pending rationale does not hold a destroyed activity.
     * proceed asks again with the same permissions and code, cancel reports a denial, and both do
     * nothing once the activity has been collected.
     */
    private static final class AddCameraSelectWifiActivityGoToConnectWifiPermissionRequest implements PermissionRequest {
        private final WeakReference<AddCameraSelectWifiActivity> weakTarget;

        private AddCameraSelectWifiActivityGoToConnectWifiPermissionRequest(AddCameraSelectWifiActivity target) {
            this.weakTarget = new WeakReference<AddCameraSelectWifiActivity>(target);
        }

        public void proceed() {
            AddCameraSelectWifiActivity target = weakTarget.get();
            if(target == null) {
                return;
            } else {
                ActivityCompat.requestPermissions(target, AddCameraSelectWifiActivityPermissionsDispatcher.PERMISSION_GOTOCONNECTWIFI, REQUEST_GOTOCONNECTWIFI);
                return;
            }
        }

        public void cancel() {
            AddCameraSelectWifiActivity target = weakTarget.get();
            if(target == null) {
                return;
            } else {
                target.requsetDenied();
                return;
            }
        }
    }
}
