/*
 * Stand-in for TedPermission (the library is not served with this API). It shows no rationale or
 * settings dialog: check() looks up each asked permission and reports, later on the main thread,
 * either that all are granted or the list of those that are denied.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        // The texts below belong to the library's own dialogs, which this stand-in does not show.
        public Builder setRationaleTitle(String title) {
            return this;
        }

        public Builder setRationaleMessage(String message) {
            return this;
        }

        public Builder setDeniedTitle(String title) {
            return this;
        }

        public Builder setDeniedMessage(String message) {
            return this;
        }

        public Builder setGotoSettingButtonText(String text) {
            return this;
        }

        public void check() {
            final ArrayList<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null) return;
                if (denied.isEmpty()) listener.onPermissionGranted();
                else listener.onPermissionDenied(denied);
            });
        }
    }
}
