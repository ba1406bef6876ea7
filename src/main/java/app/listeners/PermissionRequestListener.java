/*
 * Dialog button handler that asks the system for one runtime permission with the request code
 * given at construction. The result goes to the activity's permission callback.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.galnonia.goodlifethoughts.activities.DetailActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String permission;
    public final int requestCode;

    public PermissionRequestListener(DetailActivity activity, Context context, String permission, int requestCode) {
        this.context = context;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The stored context must be an Activity, or the cast throws ClassCastException. The
        // permission is wrapped in a one-element array, so one request code matches exactly one
        // permission.
        ActivityCompat.requestPermissions((Activity)context, new String[]
                {permission}, requestCode);
    }
}
