package com.telmeno.sdk.weiget.scwang.refresh.layout.api;

import android.view.View;

/**
 * What SmartRefreshLayout shows below its content while it is pulled up and while it loads more.
 */
public interface RefreshFooter {

    /**
     * The view the layout places below the content.
     */
    View getView();

    /**
     * Called with true when loading more starts and with false when it ends or the pull is let go.
     */
    void onWorking(boolean working);
}
