/*
 * Starts MainActivity once the SDK splash screen ends, after the parent's own stop handling.
 */
package qyhx;

import android.content.Intent;

import com.telmeno.sdk.ui.SDKSplashActivity;

public class SplashActivity extends SDKSplashActivity {

    @Override
    protected void onSplashStop() {
        super.onSplashStop();

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);

        startActivity(intent);

    }

}
