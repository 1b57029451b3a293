/*
 * Reports the outcome of W58SDKImpl.exit as success or fail, with no details.
 */
package com.w58.sdk.listener;

public interface OnExitCallback  {

    public void success();
    public void fail();

}
