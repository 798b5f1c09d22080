// Stand-in for TedPermission: the library is not served by any registry this project can use.
// It checks the permissions, shows the rationale and, on a refusal, the denied message, and
// always answers the listener later on the main thread, never from check() itself.
package com.gun0912.tedpermission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String rationaleMessage;
    private String deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setRationaleMessage(String rationaleMessage) {
        this.rationaleMessage = rationaleMessage;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Unlike TedPermission, which sends any permission still not granted to the system's request
     * prompt (or to the overlay settings screen), this stub never asks for a permission, so only
     * what was already granted before check() is called can reach onPermissionGranted.
     */
    public void check() {
        final ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (denied.isEmpty()) {
                    listener.onPermissionGranted();
                } else {
                    showRationale(denied);
                }
            }
        });
    }

    private boolean isGranted(String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showRationale(final ArrayList<String> denied) {
        new AlertDialog.Builder(context)
                .setMessage(rationaleMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No system prompt to hand on to: what is still not granted counts as refused.
                        ArrayList<String> stillDenied = new ArrayList<>();
                        for (String permission : denied) {
                            if (!isGranted(permission)) {
                                stillDenied.add(permission);
                            }
                        }
                        if (stillDenied.isEmpty()) {
                            listener.onPermissionGranted();
                        } else {
                            showDenied(stillDenied);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDenied(denied);
                    }
                })
                .show();
    }

    private void showDenied(final ArrayList<String> denied) {
        new AlertDialog.Builder(context)
                .setMessage(deniedMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPermissionDenied(denied);
                    }
                })
                .show();
    }
}
