package com.telmeno.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

/**
 * Opens SDK screens: login-flow fragments in the host's "wan58_main_container", and the SDK
 * activities by class name.
 */
public class ViewManager {
    /**
     * Replaces the page in the activity's "wan58_main_container" with a new instance of the named
     * fragment and clears the back stack. An activity without that container (e.g. the game's
     * own) gets the fragment in a new ToCustomFragmentActivity instead.
     */
    public static void startFragment(Activity activity, String name) {
        int containerId = containerId(activity);
        if (containerId == 0) {
            startCustomFragmentActivity(activity, name);
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fm.beginTransaction()
                .replace(containerId, Fragment.instantiate(fragmentActivity, name))
                .commitAllowingStateLoss();
    }

    /**
     * Like startFragment, but the current page is kept on the back stack, so back returns to it.
     */
    public static void startFragmentAddToBack(Fragment fragment, String name) {
        Activity activity = fragment.getActivity();
        int containerId = containerId(activity);
        if (containerId == 0) {
            startCustomFragmentActivity(activity, name);
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, Fragment.instantiate(fragmentActivity, name))
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    public static void startFloatActivity(Context context) {
        context.startActivity(activityIntent(context, Constants.ACTIVITY_FlOAT_ACTIVITY));
    }

    /**
     * FloatActivity opened on its 客服中心 (welfare) page.
     */
    public static void startWelfareActivity(Context context) {
        Intent intent = activityIntent(context, Constants.ACTIVITY_FlOAT_ACTIVITY);
        intent.putExtra("isWelfare", true);
        context.startActivity(intent);
    }

    /**
     * Opens an H5 payment page in FloatWebActivity. The page's referer and the order id travel
     * as extras "referer" and "orderId".
     */
    public static void startH5PayWebActivity(boolean isCanClose, String url, String title, Activity activity,
                                             String referer, String orderId) {
        Intent intent = activityIntent(activity, Constants.ACTIVITY_WEBACTIVITY);
        intent.putExtra(Constants.WEB_EXTRA.KEY_URL_EXTRA, url);
        intent.putExtra(Constants.WEB_EXTRA.KEY_TITLE_EXTRA, title);
        intent.putExtra(Constants.WEB_EXTRA.KEY_ISCANCLOSE_EXTRA, isCanClose);
        intent.putExtra("referer", referer);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    /**
     * The id of the activity's fragment container, or 0 when it cannot host the fragment there.
     */
    private static int containerId(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return 0;
        }
        int id = MResource.getIdByName(activity, "id", "wan58_main_container");
        return id != 0 && activity.findViewById(id) != null ? id : 0;
    }

    private static void startCustomFragmentActivity(Activity activity, String name) {
        Intent intent = activityIntent(activity, Constants.ACTIVITY_TO_CUSTOM_FRAGMENT_ACTIVITY);
        intent.putExtra("fragmentName", name);
        activity.startActivity(intent);
    }

    private static Intent activityIntent(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
