/*
 * Static helpers that forward a runtime permission request to requestPermissions; the answer
 * reaches that activity's onRequestPermissionsResult, and callers must be on API 23 or newer.
 */
package com.fenmerel.fenmerel;

public final class PermissionRequester {
    private PermissionRequester() {
    }

    public static void requestPermission(FotoYukleCrop activity, String[] permission, int requestCode) {
        activity.requestPermissions(permission, requestCode);
    }

    public static void requestPermission(PaylasimYap activity, String[] permission, int requestCode) {
        activity.requestPermissions(permission, requestCode);
    }
}
