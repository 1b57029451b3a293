/*
 * Wraps an arbitrary view so it can serve as a refresh footer, passing it to the shared simple
 * component base.
 */
package com.telmeno.sdk.weiget.scwang.refresh.layout.wrapper;

import android.view.View;

import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshFooter;
import com.telmeno.sdk.weiget.scwang.refresh.layout.simple.SimpleComponent;

public class RefreshFooterWrapper extends SimpleComponent implements RefreshFooter {
    public RefreshFooterWrapper(View wrapped) {
        super(wrapped);
    }
}
