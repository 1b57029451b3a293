package com.telmeno.sdk.weiget.pickerview.configure;

import android.content.Context;

import com.telmeno.sdk.weiget.pickerview.listener.CustomListener;
import com.telmeno.sdk.weiget.pickerview.listener.OnOptionsSelectListener;
import com.telmeno.sdk.weiget.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * The settings a builder collects for its picker. Sizes are in sp.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    /** A layout shown above the wheels instead of the built-in title bar; 0 for the built-in bar. */
    public int layoutRes;
    public CustomListener customListener;

    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    /** Height of one wheel row as a multiple of the text size. */
    public float lineSpacingMultiplier = 1.6f;
    /** true shows a label once beside its wheel, false after the value on every row. */
    public boolean isCenterLabel;
    public boolean isDialog;
    public boolean outSideCancelable = true;

    // The built-in title bar only.
    public String textContentTitle = "";
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public int textColorCancel = 0xFF057DFF;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorTitle = 0xFF000000;
    public int bgColorTitle = 0xFFF5F5F5;

    // Options picker.
    public boolean cyclic1;
    public boolean cyclic2;
    public boolean cyclic3;
    public int option1;

    // Time picker: year, month, day, hour, minute, second.
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
