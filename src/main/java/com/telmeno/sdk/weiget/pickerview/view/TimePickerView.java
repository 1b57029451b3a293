package com.telmeno.sdk.weiget.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telmeno.sdk.weiget.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * A wheel for each of year, month, day, hour, minute, second that setType turns on, kept inside
 * the range given by setRangDate (1900 to 2100 when not set).
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] mWheelOf = new NumberPicker[FIELDS.length];
    /** The value of each field that row 0 of its wheel shows. */
    private final int[] mLow = new int[FIELDS.length];
    private final Calendar mStart;
    private final Calendar mEnd;
    private Calendar mCurrent;

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.startDate != null) {
            mStart = options.startDate;
        } else {
            mStart = Calendar.getInstance();
            mStart.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (options.endDate != null) {
            mEnd = options.endDate;
        } else {
            mEnd = Calendar.getInstance();
            mEnd.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        mCurrent = clamp(options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance());

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                updateWheels();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                mWheelOf[i] = addWheel();
                mWheelOf[i].setOnValueChangedListener(onChange);
                if (options.isCenterLabel && !label(i).isEmpty()) {
                    TextView labelView = new TextView(context);
                    labelView.setText(label(i));
                    labelView.setTextSize(options.textSizeContent);
                    labelView.setTextColor(options.textColorCenter);
                    mWheels.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        updateWheels();
    }

    private String label(int i) {
        String[] labels = mPickerOptions.labels;
        return labels != null && i < labels.length && labels[i] != null ? labels[i] : "";
    }

    private Calendar clamp(Calendar c) {
        if (c.before(mStart)) {
            return (Calendar) mStart.clone();
        }
        if (c.after(mEnd)) {
            return (Calendar) mEnd.clone();
        }
        return c;
    }

    /**
     * Makes the current date from the wheels (fields without a wheel keep their value), with the
     * day cut to the month's length, then brings it back into the range.
     */
    private void readWheels() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = mWheelOf[i] != null ? mLow[i] + mWheelOf[i].getValue() : mCurrent.get(FIELDS[i]);
        }
        Calendar c = (Calendar) mCurrent.clone();
        c.clear();
        c.set(values[0], values[1], 1, values[3], values[4], values[5]);
        c.set(Calendar.DAY_OF_MONTH, Math.min(values[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mCurrent = clamp(c);
    }

    /**
     * Gives each wheel the values allowed under the fields above it: a field only starts at the
     * range's start while all fields above equal the start's, and likewise for the end.
     */
    private void updateWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int value = mCurrent.get(field);
            int low = atStart ? mStart.get(field) : mCurrent.getActualMinimum(field);
            int high = atEnd ? mEnd.get(field) : mCurrent.getActualMaximum(field);
            if (mWheelOf[i] != null) {
                String[] rows = new String[high - low + 1];
                for (int k = 0; k < rows.length; k++) {
                    int shown = field == Calendar.MONTH ? low + k + 1 : low + k;
                    rows[k] = shown + (mPickerOptions.isCenterLabel ? "" : label(i));
                }
                mLow[i] = low;
                setRows(mWheelOf[i], rows, value - low, false);
            }
            atStart = atStart && value == mStart.get(field);
            atEnd = atEnd && value == mEnd.get(field);
        }
    }

    @Override
    protected void returnData(View clickView) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(mCurrent.getTime(), clickView);
        }
    }
}
