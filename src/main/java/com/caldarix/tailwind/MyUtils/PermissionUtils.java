/*
 * Wraps a runtime permission check and request for one Activity, plus checks of the running API
 * level. The single permission string is what gets checked, while the array is what gets
 * requested, and nothing ties the two together. The context must be an Activity, because
 * askPermissions casts it.
 */
package com.caldarix.tailwind.MyUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    private String permission;

    private Context context;

    private int requestCode;

    private String[] permissions;


    public PermissionUtils(Context context, String permission,  String [] permissions) {
        this.context = context;
        this.permission = permission;
        this.permissions = permissions;
    }


    public boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    public void askPermissions() {
        // requestCode stays 0 unless setRequestCode is called first. The same code comes back in
        // the Activity's onRequestPermissionsResult, which is how the reply is matched to this
        // request.
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }


    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean checkSdkIntN() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return false;
    }

    public boolean checkSdkIntM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

}
