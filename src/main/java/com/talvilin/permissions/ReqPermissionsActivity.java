/*
 * Runs a runtime permission request inside an almost invisible activity and reports the result
 * through one static OnPermissionListener. requestPermission stores the listener and starts the
 * activity with the names as an extra. onCreate shrinks the window, removes names already granted,
 * and either reports granted or asks the system. onRequestPermissionsResult sorts the answers into
 * three outcomes, calls the listener, and finishes the activity.
 */
package com.talvilin.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReqPermissionsActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 1000;
    public static final String EXTRA_PERMISSIONS = "extra_permission";
    /**
     * This is shared by every request, so starting a new request replaces the listener of any
     * request still pending.
     */
    public static OnPermissionListener mStaticPermissionResultCallBack;
    public static final String TAG = "ReqPermissionsActivity";
    /**
     * Holds only the names that were still missing when the request started. It is used when the
     * system returns no results.
     */
    public String[] permissions;

    /**
     * Filters the input down to permissions not yet granted; for example, with CAMERA granted and
     * RECORD_AUDIO not, it returns only RECORD_AUDIO.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private String[] getNeedRequestPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList.toArray(new String[0]);
    }

    /**
     * Returns permissions that were denied and for which the system gives no rationale, which
     * after a denial means it will not prompt again. This list is empty below API 23, and
     * grantResults must be at least as long as permissions.
     */
    private List<String> getShouldShowRationPermissions(String[] permissions, int[] grantResults) {
        List<String> shouldShowRationPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        shouldShowRationPermission.add(permissions[i]);
                    }
                }
            }
        }
        return shouldShowRationPermission;
    }


    /**
     * The listener is stored before the activity starts, because the new instance reads it from
     * the static field.
     */
    public static void requestPermission(Activity activity, String[] permissions, OnPermissionListener requestPermissionListener) {
        mStaticPermissionResultCallBack = requestPermissionListener;
        Intent intent = new Intent(activity, ReqPermissionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivity(intent);
    }

    private void requestPermissions(Intent intent) {
        String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        // With a null array the listener is never called, so the caller gets no result.
        if (permissions == null) {
            Log.e(TAG, "permissions 传参有误");
            Toast.makeText(this, "permissions params error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.permissions = getNeedRequestPermissions(permissions);
        // If everything is already granted, the system dialog is skipped and success is reported
        // at once.
        if (this.permissions.length == 0) {
            Log.d(TAG, "权限都已拥有");
            mStaticPermissionResultCallBack.onPermissionGranted();
            finish();
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A 1x1 window in the top-left corner keeps this activity effectively invisible while the
        // system permission dialog is shown.
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_PERMISSIONS)) {
            requestPermissions(intent);
        } else {
            Log.e(TAG, "申请权限需要通过\"EXTRA_PERMISSIONS\"传递权限列表");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG,
                "onRequestPermissionsResult: requestCode = " + requestCode
                        + "\npermission = " + Arrays.toString(permissions)
                        + "\ngrantResults = " + Arrays.toString(grantResults)
        );
        // Results for other request codes are ignored, and the activity just finishes.
        if (requestCode == REQUEST_CODE) {
            //6.0以下,只要在清单文件中注册了,默认都是允许的
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mStaticPermissionResultCallBack.onPermissionGranted();
                return;
            }
            // Collects every permission whose result is not granted; an interrupted request comes
            // back with no results, and then every requested permission counts as denied.
            List<String> deniedPermissions = new ArrayList<>();
            if (grantResults.length == 0) {
                deniedPermissions.addAll(Arrays.asList(this.permissions));
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // This indexes the permissions array the system returned, which lines up with
                    // grantResults, not this.permissions.
                    deniedPermissions.add(permissions[i]);
                }
            }
            // The rationale case wins over plain denial. If CAMERA is permanently denied and
            // RECORD_AUDIO is denied normally, only onRationalShow with CAMERA is reported.
            List<String> shouldShowRationPermissions = getShouldShowRationPermissions(permissions, grantResults);
            if (shouldShowRationPermissions.size() != 0) {
                String[] perms = shouldShowRationPermissions.toArray(new String[0]);
                mStaticPermissionResultCallBack.onRationalShow(perms);
                finish();
                return;
            }
            if (deniedPermissions.size() != 0) {
                String[] denied = deniedPermissions.toArray(new String[0]);
                mStaticPermissionResultCallBack.onPermissionDenied(denied);
                finish();
                return;
            }
            // This is reached only when nothing was denied, so every requested permission was
            // granted.
            mStaticPermissionResultCallBack.onPermissionGranted();
        }
        finish();
    }
}
