/*
 * Application class that passes itself to W58SDKManager's initApplication as the app starts.
 */
package qyhx;

import android.app.Application;

import com.w58.sdk.W58SDKManager;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first, so the SDK is set up on an initialized Application.
        W58SDKManager.getInstance().initApplication(this);
    }
}
