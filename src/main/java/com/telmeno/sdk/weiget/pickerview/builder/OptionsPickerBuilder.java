/*
 * Fluent builder for an options picker. Each setter writes one field of a single PickerOptions
 * object and returns the builder, and build hands that same object to a new OptionsPickerView.
 * Views built from one builder therefore share their options, and setter calls made after build
 * change what those views hold. The selection listener and the context are set by the constructor.
 */
package com.telmeno.sdk.weiget.pickerview.builder;

import android.content.Context;

import com.telmeno.sdk.weiget.pickerview.configure.PickerOptions;
import com.telmeno.sdk.weiget.pickerview.listener.CustomListener;
import com.telmeno.sdk.weiget.pickerview.listener.OnOptionsSelectListener;
import com.telmeno.sdk.weiget.pickerview.view.OptionsPickerView;

/**
 * Collects the settings of an options picker; build() makes it, setPicker on it gives the rows.
 * The title texts, sizes and colours apply to the built-in title bar, used when no layout is set.
 */
public class OptionsPickerBuilder {
    /**
     * One options object per builder, made with the builder's context; every setter writes into
     * it.
     */
    private final PickerOptions mOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mOptions = new PickerOptions(context);
        mOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener customListener) {
        // The custom layout and its listener are stored in one call, so they are always set
        // together.
        mOptions.layoutRes = res;
        mOptions.customListener = customListener;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        mOptions.textContentTitle = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        mOptions.textContentConfirm = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        mOptions.textContentCancel = text;
        return this;
    }

    /**
     * One size serves both the submit text and the cancel text.
     */
    public OptionsPickerBuilder setSubCalSize(int size) {
        mOptions.textSizeSubmitCancel = size;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int size) {
        mOptions.textSizeTitle = size;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        mOptions.textColorCancel = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        mOptions.textColorConfirm = color;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        mOptions.textColorTitle = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        mOptions.bgColorTitle = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        mOptions.textSizeContent = size;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        mOptions.textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        mOptions.lineSpacingMultiplier = multiplier;
        return this;
    }

    public OptionsPickerBuilder isCenterLabel(boolean isCenterLabel) {
        mOptions.isCenterLabel = isCenterLabel;
        return this;
    }

    /**
     * One flag per wheel column, from the first column to the third.
     */
    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mOptions.cyclic1 = cyclic1;
        mOptions.cyclic2 = cyclic2;
        mOptions.cyclic3 = cyclic3;
        return this;
    }

    /**
     * The row selected first.
     */
    public OptionsPickerBuilder setSelectOptions(int option1) {
        // Only option1 is set here; any other starting rows keep whatever values PickerOptions
        // holds.
        mOptions.option1 = option1;
        return this;
    }

    /**
     * true: a dialog in the middle of the screen; false: a panel at the bottom.
     */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        mOptions.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        mOptions.outSideCancelable = cancelable;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        // The item type is chosen at the call site, since the builder holds no item type, so rows
        // of any type can be given to the built view.
        return new OptionsPickerView<>(mOptions);
    }
}
