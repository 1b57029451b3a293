/*
 * Keeps one mutable, process-wide screen type, starting at ScreenType.SCREEN_LAND.
 */
package com.telmeno.sdk.constants;

import com.telmeno.sdk.mvp.model.ScreenType;

public class Constants {

    public static int SCREEN_TYPE = ScreenType.SCREEN_LAND;
}
