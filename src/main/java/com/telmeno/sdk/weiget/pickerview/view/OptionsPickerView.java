/*
 * Each item becomes one row through String.valueOf, so a null item shows "null". The single wheel
 * is made on the first setPicker and refilled on later calls. returnData reports the wheel's index
 * as options1, with 0 for the other two.
 */
package com.telmeno.sdk.weiget.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.telmeno.sdk.weiget.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * A picker with one wheel of rows, each showing its item's toString().
 */
public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker mWheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        String[] rows = new String[optionsItems.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = String.valueOf(optionsItems.get(i));
        }
        // Later calls reuse the wheel instead of adding another.
        if (mWheel == null) {
            mWheel = addWheel();
        }
        // option1 is the starting row, clamped by setRows; cyclic1 lets it wrap.
        setRows(mWheel, rows, mPickerOptions.option1, mPickerOptions.cyclic1);
    }

    @Override
    protected void returnData(View clickView) {
        if (mPickerOptions.optionsSelectListener != null) {
            // Before setPicker there is no wheel, so 0 is reported.
            int option1 = mWheel == null ? 0 : mWheel.getValue();
            mPickerOptions.optionsSelectListener.onOptionsSelect(option1, 0, 0, clickView);
        }
    }
}
