/*
 * Requests Android runtime permissions and reports the outcome through a two-method callback.
 * Below API level M, or when every permission is already granted, the callback fires at once with
 * the full input array. Otherwise the still-missing subset goes to a headless fragment added to
 * the activity, which asks the system, optionally after a confirm dialog showing the tips text,
 * and sorts the answers into granted and denied. The fragment removes itself once it has answered.
 */
package com.telmeno.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionUtils {
    /**
     * Below M no runtime check is made and every permission is reported granted.
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                // Only permissions not yet granted are collected, so the fragment never asks again
                // for ones the app already holds.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.isEmpty()) {
                if (callback != null) {
                    callback.onPermissionsGranted(permissions);
                }
            } else {
                PermissionFragment fragment = PermissionFragment.newInstance(deniedPermissions.toArray(new String[0]));
                fragment.setCallback(callback);
                // The fragment has no view and is added only by tag; the system request starts
                // from its onCreate.
                activity.getFragmentManager().beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commit();
            }
        } else {
            if (callback != null) {
                callback.onPermissionsGranted(permissions);
            }
        }
    }
    /**
     * Same as the three-argument form, except that non-empty tips are shown in a dialog before the
     * system request; null or empty tips skip the dialog.
     */
    public static void requestPermissions(Activity activity, String tips, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.isEmpty()) {
                if (callback != null) {
                    callback.onPermissionsGranted(permissions);
                }
            } else {
                PermissionFragment fragment = PermissionFragment.newInstanceByDialog(tips, deniedPermissions.toArray(new String[0]));
                fragment.setCallback(callback);
                activity.getFragmentManager().beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commit();
            }
        } else {
            if (callback != null) {
                callback.onPermissionsGranted(permissions);
            }
        }
    }
    /**
     * For one request only one method is called: onPermissionsGranted when nothing was refused,
     * otherwise onPermissionsDenied with the refused ones.
     */
    public interface PermissionCallback{
        void onPermissionsGranted(String[] permissions);
        void onPermissionsDenied(String[] permissions);
    }
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE_PERMISSION = 100;
        private String[] permissions;
        private String tips;
        private PermissionCallback callback;
        /**
         * The no-argument constructor lets the framework recreate the fragment; onCreate then
         * restores permissions and tips from the arguments.
         */
        public PermissionFragment() {
        }
        public PermissionFragment(String tips) {
            this.tips = tips;
        }
        public static PermissionFragment newInstance(String[] permissions) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = permissions;
            fragment.keepArguments();
            return fragment;
        }

        public static PermissionFragment newInstanceByDialog( String tips, String[] permissions)  {
            PermissionFragment fragment = new PermissionFragment(tips);
            fragment.permissions = permissions;
            fragment.keepArguments();
            return fragment;
        }

        // Kept in the arguments too, so a fragment that the framework rebuilds after the activity
        // is recreated still has them.
        private void keepArguments() {
            Bundle args = new Bundle();
            args.putStringArray("permissions", permissions);
            args.putString("tips", tips);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Both fields are reread from the arguments, which each factory sets, so the fragment
            // must be created through newInstance or newInstanceByDialog.
            permissions = getArguments().getStringArray("permissions");
            tips = getArguments().getString("tips");
            // Without tips the request goes out at once; with tips it waits until the user taps
            // the dialog's only button, and the dialog cannot be dismissed any other way.
            if(TextUtils.isEmpty(tips)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                }
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(tips);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                        }
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }


        }
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE_PERMISSION) {
                ArrayList<String> grantedPermissions = new ArrayList<>();
                ArrayList<String> deniedPermissions = new ArrayList<>();
                // An interrupted request comes back with empty arrays: nothing was granted.
                if (grantResults.length == 0) deniedPermissions.addAll(Arrays.asList(this.permissions));
                // The system arrays line up by index, so grantResults[i] is the outcome for
                // permissions[i].
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permission);
                    } else {
                        deniedPermissions.add(permission);
                    }
                }
                if(callback!=null){
                    // One refusal reports the whole request as denied and the granted ones are
                    // then not passed on; when all pass, the array holds only what this fragment
                    // asked for, not permissions held earlier.
                    if (deniedPermissions.isEmpty()) {
                        callback.onPermissionsGranted(grantedPermissions.toArray(new String[0]));
                    } else {
                        Log.d(PermissionFragment.class.getSimpleName(), String.format("onPermissionsDenied: 未取得权限 %s", deniedPermissions.toString()));
                        callback.onPermissionsDenied(deniedPermissions.toArray(new String[0]));
                    }
                }
                // Removing the fragment after answering keeps repeated requests from leaving
                // instances under the same tag.
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }

        public void setCallback(PermissionCallback callback) {
            this.callback = callback;
        }


    }
}
