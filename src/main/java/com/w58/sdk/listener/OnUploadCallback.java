/*
 * Result of updateGameRoleData: success carries nothing, failure carries a code and message.
 */
package com.w58.sdk.listener;

public interface OnUploadCallback {

    void upLoadSucced() ;
    void upLoadFail(int code, String msg) ;
}
