/*
 * Checks PermissionUtils.requestPermissions from a plain Robolectric activity. When the system
 * answers with empty arrays, the callback must report a denial. A request still pending when the
 * activity is recreated must be asked again. The request is reached through the framework fragment
 * tagged PermissionFragment and through the intents the activity started for result.
 */
package com.telmeno.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import qyhx.AppTestCase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The storage permission asked through PermissionUtils' headless fragment, as the welfare page's image saving does. */
public class PermissionUtilsTest extends AppTestCase {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void anInterruptedRequestIsDeniedAndARecreatedActivityAsksAgain() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        List<String> results = new ArrayList<>();
        PermissionUtils.requestPermissions(host.get(), STORAGE, new PermissionUtils.PermissionCallback() {
            @Override public void onPermissionsGranted(String[] permissions) { results.add("granted " + String.join(",", permissions)); }
            @Override public void onPermissionsDenied(String[] permissions) { results.add("denied " + String.join(",", permissions)); }
        });
        // Running the looper lets the fragment transaction commit, so fragment(host) can find it.
        idle(50);
        // the system cancels the request and answers with empty arrays
        fragment(host).onRequestPermissionsResult(100, new String[0], new int[0]);
        // Empty arrays count as a denial of the asked permissions, reported once under the asked
        // names.
        assertEquals(List.of("denied " + STORAGE[0]), results);

        // A null callback is enough here, because this part only checks that the ask is repeated.
        PermissionUtils.requestPermissions(host.get(), STORAGE, null);
        idle(50);
        // Removes the first ask from the started list, so the later read sees only the ask made
        // after recreation.
        shadowOf(host.get()).getNextStartedActivityForResult();
        host.recreate(); // the fragment is rebuilt by the framework with its no-argument constructor
        idle(50);
        Intent asked = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        // The permission names asked after recreate must equal those first requested.
        assertArrayEquals(STORAGE, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    /**
     * Looks the fragment up in the framework FragmentManager, matching the android.app.Fragment
     * type used here.
     */
    private static Fragment fragment(ActivityController<Activity> host) {
        return host.get().getFragmentManager().findFragmentByTag("PermissionFragment");
    }
}
