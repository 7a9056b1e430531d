/*
 * Small stand-in for the runtime-permission helper library the app was written against, which is
 * not served to this build. Written for this project with only the members the app uses.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks runtime permissions and asks for the missing ones through {@link PermissionsActivity}.
 */
public class Permissions {

    public static class Options {
        String rationaleDialogTitle;
        String settingsDialogTitle;
        String settingsDialogMessage;
        boolean sendDontAskAgainToSettings = true;

        /** Title of the dialog that shows the rationale before asking. */
        public Options setRationaleDialogTitle(String title) {
            this.rationaleDialogTitle = title;
            return this;
        }

        /** Title of the dialog that offers the app's settings when a permission is blocked. */
        public Options setSettingsDialogTitle(String title) {
            this.settingsDialogTitle = title;
            return this;
        }

        /** Message of the dialog that offers the app's settings when a permission is blocked. */
        public Options setSettingsDialogMessage(String message) {
            this.settingsDialogMessage = message;
            return this;
        }

        /** Whether a permission blocked with "don't ask again" leads to the settings dialog. */
        public Options sendDontAskAgainToSettings(boolean send) {
            this.sendDontAskAgainToSettings = send;
            return this;
        }
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls handler.onGranted at once when every permission is granted; else asks for the missing
     * ones (after showing the rationale, when one is given) and reports the result to handler.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            handler.onGranted();
            return;
        }
        PermissionsActivity.pending = new PermissionsActivity.Request(missing, rationale,
                options != null ? options : new Options(), handler);
        Intent intent = new Intent(context, PermissionsActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
