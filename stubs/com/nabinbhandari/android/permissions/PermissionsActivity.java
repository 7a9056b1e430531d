/*
 * Small stand-in for the runtime-permission helper library the app was written against, which is
 * not served to this build. Written for this project with only the members the app uses.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * A window-less screen that asks Android for the permissions of the pending request and hands the
 * answer to its handler. Needs an entry in the manifest.
 */
public class PermissionsActivity extends Activity {

    static final class Request {
        final ArrayList<String> permissions;
        final String rationale;
        final Permissions.Options options;
        final PermissionHandler handler;

        Request(ArrayList<String> permissions, String rationale, Permissions.Options options,
                PermissionHandler handler) {
            this.permissions = permissions;
            this.rationale = rationale;
            this.options = options;
            this.handler = handler;
        }
    }

    private static final int REQUEST_CODE = 6739;

    static Request pending;

    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request comes through this static field, cleared once taken, where the library
        // passes the permissions and rationale in the intent's extras; a recreated screen, such as
        // after a rotation, finds the field empty and finishes without calling any handler.
        request = pending;
        pending = null;
        if (request == null) {
            finish();
            return;
        }
        if (request.rationale != null) {
            new AlertDialog.Builder(this)
                    .setTitle(request.options.rationaleDialogTitle)
                    .setMessage(request.rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> deny(request.permissions))
                    .setOnCancelListener(dialog -> deny(request.permissions))
                    .show();
        } else {
            ask();
        }
    }

    private void ask() {
        requestPermissions(request.permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        boolean blocked = false;
        for (String permission : request.permissions) {
            if (!Permissions.isGranted(this, permission)) {
                denied.add(permission);
                // Refused again without a rationale to show: "don't ask again" was chosen.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    blocked = true;
                }
            }
        }
        if (denied.isEmpty()) {
            request.handler.onGranted();
            finish();
        } else if (blocked && request.options.sendDontAskAgainToSettings) {
            new AlertDialog.Builder(this)
                    .setTitle(request.options.settingsDialogTitle)
                    .setMessage(request.options.settingsDialogMessage)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                        deny(denied);
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> deny(denied))
                    .setOnCancelListener(dialog -> deny(denied))
                    .show();
        } else {
            deny(denied);
        }
    }

    private void deny(ArrayList<String> denied) {
        request.handler.onDenied(this, denied);
        finish();
    }
}
