package com.telmeno.sdk.weiget.scwang.refresh.layout.api;

import android.view.View;

/**
 * What SmartRefreshLayout shows above its content while it is pulled down and while it refreshes.
 */
public interface RefreshHeader {

    /**
     * The view the layout places above the content.
     */
    View getView();

    /**
     * Called with true when the refresh starts and with false when it ends or the pull is let go.
     */
    void onWorking(boolean working);
}
