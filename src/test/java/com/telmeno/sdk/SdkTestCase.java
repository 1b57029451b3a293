package com.telmeno.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.service.net.req.ReqUserRegister;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import qyhx.AppTestCase;

/** AppTestCase with the moves the SDK's library tests share: a signed-in player, a host activity, finger gestures. */
public abstract class SdkTestCase extends AppTestCase {

    /** Registers an account on the stand-in through the SDK's API and keeps its login as the login pages do. */
    protected String signIn() {
        ReqUserRegister req = new ReqUserRegister();
        req.username = "player01";
        req.password = "abc12345";
        UserEntity user = ServiceApi2.getInstance().register(req).blockingFirst().data;
        UserManager.getInstance().saveToken(RuntimeEnvironment.getApplication(), false, user.token, user.username,
                req.password, user.subUsername, user.offlinetime);
        return user.username;
    }

    /** A plain activity of the game to show dialogs over. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A finger tap; unlike performClick, a disabled view ignores it. */
    protected void tap(View v) {
        drag(v, 0);
    }

    /** A finger put on the middle of the view, moved dy pixels in steps, and lifted. */
    protected void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20 && dy != 0; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(400);
    }
}
