/*
 * Stand-in for PermissionGen (kr.co.namee.permissiongen): requests runtime permissions for a
 * fragment and runs its public method annotated @PermissionSuccess or @PermissionFail with the
 * request code, at once when everything is already granted, else from onRequestPermissionsResult.
 */
package kr.co.namee.permissiongen;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only a Fragment is taken in this stub, unlike PermissionGen, which also offers
     * with(Activity) and an onRequestPermissionsResult for an Activity.
     */
    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            dispatch(fragment, requestCode, true);
        } else {
            fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        dispatch(fragment, requestCode, granted);
    }

    private static void dispatch(Object target, int requestCode, boolean granted) {
        for (Method method : target.getClass().getMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            if (granted ? success != null && success.requestCode() == requestCode
                    : fail != null && fail.requestCode() == requestCode) {
                try {
                    method.invoke(target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
