/*
 * Base of both pickers: the constructor stacks a title bar (inflated from layoutRes, or built
 * here) over an empty horizontal row, puts both in a Dialog, and leaves the row for the subclass
 * to fill through addWheel and setRows. Because the subclass constructor runs after this one, the
 * row already exists when it adds wheels. show() places and sizes the window from isDialog. The
 * built-in submit calls the subclass's returnData and then dismisses, and each dismissal is passed
 * on to the OnDismissListener with this picker as its argument.
 */
package com.telmeno.sdk.weiget.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telmeno.sdk.weiget.pickerview.configure.PickerOptions;
import com.telmeno.sdk.weiget.pickerview.listener.OnDismissListener;

/**
 * A dialog with a title bar (the layout given to setLayoutRes, or a built-in cancel / title /
 * submit bar) above a row of wheels.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    /** The row the subclasses add their wheels to. */
    protected final LinearLayout mWheels;
    private final Dialog mDialog;
    private OnDismissListener onDismissListener;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        context = options.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // With a custom layout nothing in this class calls returnData; the custom view has to
        // trigger it.
        if (options.layoutRes != 0) {
            // Inflated against root for its layout params, but attachToRoot is false, so addView
            // below attaches it.
            View bar = LayoutInflater.from(context).inflate(options.layoutRes, root, false);
            root.addView(bar);
            if (options.customListener != null) {
                // Runs once, during construction, before the subclass adds its wheels.
                options.customListener.customLayout(bar);
            }
        } else {
            root.addView(createTitleBar());
        }
        mWheels = new LinearLayout(context);
        mWheels.setGravity(Gravity.CENTER);
        // Full width, wrapped height, so the wheels' fixed heights set the dialog's height.
        root.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(options.outSideCancelable);
        // The field is read at dismiss time, so a listener set after construction is still used.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
    }

    private View createTitleBar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(mPickerOptions.bgColorTitle);
        // 12dp on every side, rounded to pixels by dp().
        int padding = dp(12);
        bar.setPadding(padding, padding, padding, padding);
        TextView cancel = barText(mPickerOptions.textContentCancel, mPickerOptions.textSizeSubmitCancel, mPickerOptions.textColorCancel);
        TextView title = barText(mPickerOptions.textContentTitle, mPickerOptions.textSizeTitle, mPickerOptions.textColorTitle);
        title.setGravity(Gravity.CENTER);
        final TextView submit = barText(mPickerOptions.textContentConfirm, mPickerOptions.textSizeSubmitCancel, mPickerOptions.textColorConfirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // returnData runs before dismiss, so the select listener fires before the dismiss
        // listener.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        bar.addView(cancel);
        // Width 0 with weight 1 lets the title fill the space between cancel and submit.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    private TextView barText(String text, int sizeSp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // TextView.setTextSize(float) takes sp.
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 12dp at density 2.75 gives 33 + 0.5 = 33.5, cast to 33.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A wheel in the content text size and colour, each row lineSpacingMultiplier times the text
     * size high, three rows in view; added to the wheel row.
     */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        // Blocks focus from reaching the picker's inner text field, so rows are scrolled rather
        // than edited.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize takes pixels, so the sp size is converted first.
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                context.getResources().getDisplayMetrics());
        wheel.setTextSize(textPx);
        wheel.setTextColor(mPickerOptions.textColorCenter);
        // 18sp at a scale of 2 is 36px; 3 × 36 × 1.6 = 172.8, cast to 172px.
        int height = (int) (3 * textPx * mPickerOptions.lineSpacingMultiplier);
        // Width 0 with weight 1: all wheels share the row's width equally.
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, height, 1));
        return wheel;
    }

    /**
     * Gives the wheel these rows and selects the row at index.
     */
    protected static void setRows(NumberPicker wheel, String[] rows, int index, boolean cyclic) {
        // An empty list becomes one blank row, so the max value below is never negative.
        if (rows.length == 0) {
            rows = new String[]{""};
        }
        // Displayed values are cleared before the range changes, so the old array is never paired
        // with a new, larger range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(rows.length - 1);
        wheel.setDisplayedValues(rows);
        // The index is clamped into the rows: with 3 rows, 7 selects row 2 and -1 selects row 0.
        wheel.setValue(Math.max(0, Math.min(index, rows.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (mPickerOptions.isDialog) {
                window.setGravity(Gravity.CENTER);
                // 85% of the shorter screen side, so the width is the same in portrait and
                // landscape: 1080 × 2340 gives 918px.
                window.setLayout((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * The dialog the picker shows in, so its window can be styled before show().
     */
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Called after the picker closes, whether by submit, cancel, back or an outside tap.
     */
    public BasePickerView setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    /**
     * Passes the selected value to the select listener.
     */
    public void returnData() {
        // The select listener then gets null as its view.
        returnData(null);
    }

    /**
     * Implementations read their wheels and call their own select listener.
     */
    protected abstract void returnData(View clickView);
}
