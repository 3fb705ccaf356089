/*
 * Runs a permission request in two stages: requestPermissions shows a rationale that must be
 * answered, then either asks the system or fakes an all-denied result. Real or faked, results go
 * through onRequestPermissionsResult, which sorts them, notifies each passed object that
 * implements the granted or denied interface, and calls annotated methods when nothing was denied.
 * The system's real answer arrives at the activity's own onRequestPermissionsResult, so that
 * activity must pass it to this class's method for any callback to fire.
 */
package com.bradetro.battery.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks and requests run-time permissions and hands the results to the caller's callbacks.
 */
public class PermissionHelper {

    public interface PermissionGrantedCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);
    }

    public interface PermissionDeniedCallback {
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Told whether the user went on from the rationale or turned it down.
     */
    public interface RationaleCallback {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }

    /**
     * Called with no permissions, it returns true, because the loop has nothing to fail on.
     */
    public static boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the rationale; going on asks the system for the permissions, turning it down counts
     * them all as denied.
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String[] perms) {
        // Not cancelable, so back or an outside touch cannot close the dialog, and one of the two
        // buttons always decides the outcome.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof RationaleCallback) {
                            ((RationaleCallback) activity).onRationaleAccepted(requestCode);
                        }
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof RationaleCallback) {
                            ((RationaleCallback) activity).onRationaleDenied(requestCode);
                        }
                        // Fakes the system's answer with every permission denied, so this path
                        // matches a real refusal; only the activity is told.
                        int[] results = new int[perms.length];
                        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                        onRequestPermissionsResult(requestCode, perms, results, activity);
                    }
                })
                .show();
    }

    /**
     * Splits the results into granted and denied, tells each callback object, and when all were
     * granted calls its methods marked @AfterPermissionGranted(requestCode).
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions. For permissions {A, B} with
        // results {GRANTED, DENIED}, granted is [A] and denied is [B]: both callbacks fire and no
        // annotated method runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }

        for (Object callback : callbacks) {
            if (!granted.isEmpty() && callback instanceof PermissionGrantedCallback) {
                ((PermissionGrantedCallback) callback).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty() && callback instanceof PermissionDeniedCallback) {
                ((PermissionDeniedCallback) callback).onPermissionsDenied(requestCode, denied);
            }
            // Annotated methods run on each passed object, whatever interfaces it implements, but
            // only when at least one permission was asked and none was denied.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(callback, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object callback, int requestCode) {
        // getMethods lists only public methods, inherited ones included, so a non-public annotated
        // method is never found. invoke passes no arguments, so the method must take none.
        for (Method method : callback.getClass().getMethods()) {
            AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
            if (annotation != null && annotation.value() == requestCode) {
                try {
                    method.invoke(callback);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Failures inside the called method surface unchecked, wrapped in a
                    // RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
