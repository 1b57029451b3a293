/*
 * Holds int codes for landscape (1) and portrait (2) screen orientation.
 */
package com.telmeno.sdk.mvp.model;

public class ScreenType {

    public static int SCREEN_LAND = 1;//横屏
    public static int SCREEN_PORT = 2;//竖屏

}
