/*
 * Collects picker settings into one PickerOptions created in the constructor; each setter writes
 * one field and returns the builder so calls chain. build() hands that same object to a new
 * TimePickerView, which reads most settings (layout, wheel types, labels, dates) while it is
 * constructed, so set them before build().
 */
package com.telmeno.sdk.weiget.pickerview.builder;

import android.content.Context;

import com.telmeno.sdk.weiget.pickerview.configure.PickerOptions;
import com.telmeno.sdk.weiget.pickerview.listener.CustomListener;
import com.telmeno.sdk.weiget.pickerview.listener.OnTimeSelectListener;
import com.telmeno.sdk.weiget.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Collects the settings of a date/time picker; build() makes it.
 */
public class TimePickerBuilder {
    /**
     * Passed to each built view without copying, so every view from this builder shares it.
     */
    private final PickerOptions mOptions;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mOptions = new PickerOptions(context);
        // TimePickerView's returnData later calls this listener with the selected date.
        mOptions.timeSelectListener = listener;
    }

    public TimePickerBuilder setContentTextSize(int textSizeContent) {
        mOptions.textSizeContent = textSizeContent;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        mOptions.textColorCenter = textColorCenter;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        mOptions.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        mOptions.isCenterLabel = isCenterLabel;
        return this;
    }

    /**
     * Which of year, month, day, hour, minute, second get a wheel.
     */
    public TimePickerBuilder setType(boolean[] type) {
        // Kept as given; index 0 to 5 maps to year through second, entries past the sixth are
        // ignored, and a shorter array leaves the missing fields without a wheel.
        mOptions.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        // Same order as setType; a null entry shows no label.
        mOptions.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /**
     * true: a dialog in the middle of the screen; false: a panel at the bottom.
     */
    public TimePickerBuilder isDialog(boolean isDialog) {
        mOptions.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener customListener) {
        mOptions.layoutRes = res;
        // A non-zero res replaces the built-in bar, so no cancel or submit buttons are made;
        // customListener may be null.
        mOptions.customListener = customListener;
        return this;
    }

    /**
     * The date shown first; now when not set.
     */
    public TimePickerBuilder setDate(Calendar date) {
        // The view clones this and brings it into the start/end range.
        mOptions.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        // Either may be null for the default bound; the given objects are used as they are.
        mOptions.startDate = startDate;
        mOptions.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOptions.outSideCancelable = cancelable;
        return this;
    }

    /**
     * Each call makes a new view and dialog over the same options.
     */
    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}
