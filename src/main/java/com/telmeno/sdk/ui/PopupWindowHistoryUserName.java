/*
 * Lists saved accounts in a 180×110dp popup, one row per entry, each with a name and a delete
 * icon. load() inflates a row per list element into the popup's LinearLayout and wires both
 * controls to the given Callback. Either tap reports the entry and its index, then dismisses the
 * popup. The row at defaultPosition has its name disabled so it cannot be picked again, while its
 * delete icon still works.
 */
package com.telmeno.sdk.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmeno.sdk.bean.account.UserNumberEntity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.w58.sdk.utils.DisplayUtil;

import java.util.List;

public class PopupWindowHistoryUserName extends PopupWindow {
    private final LinearLayout parentView;

    public PopupWindowHistoryUserName(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wan58_layout_dialog_user_list"), null);
        parentView = contentView.findViewById(MResource.getIdByName(context, "id", "wan58_account_linearLayout"));
        setContentView(contentView);
        setWidth(DisplayUtil.dip2px(context, 180));
        setHeight(DisplayUtil.dip2px(context, 110));
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable is set because PopupWindow needs one on older Android versions for
        // outside touches and the back key to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * position is the row's index in the list passed to load, and both callbacks receive that same
     * index.
     */
    private void addLayout(final UserNumberEntity userNumberEntity, int defaultPosition, final int position, final Callback callback) {
        View itemView = LayoutInflater.from(getContentView().getContext()).inflate(MResource.getIdByName(getContentView().getContext(), "layout", "wan58_layout_userlogininfo_list_item"), null);
        TextView nameTextView = itemView.findViewById(MResource.getIdByName(getContentView().getContext(), "id", "wan58_id_userlogininfolv_tv_name"));
        ImageView deleteImageView = itemView.findViewById(MResource.getIdByName(getContentView().getContext(), "id", "wan58_id_userlogininfolv_iv_delete"));
        nameTextView.setText(userNumberEntity.username);
        nameTextView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(userNumberEntity, position);
                dismiss();
            }
        }));
        deleteImageView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onDeleteCallback(userNumberEntity, position);
                dismiss();
            }
        }));
        // Example: with three names and defaultPosition 1, rows 0 and 2 are selectable and row 1's
        // name ignores taps. A defaultPosition outside 0..size-1, such as -1, leaves every row
        // enabled.
        if (defaultPosition == position) {
            nameTextView.setEnabled(false);
        } else {
            nameTextView.setEnabled(true);
        }
        parentView.addView(itemView);

    }

    /**
     * A null or empty list adds nothing. Rows are appended to any added by earlier calls, so
     * calling load twice shows each entry twice.
     */
    public void load(List<UserNumberEntity> names, int defaultPosition, Callback callback) {
        if (names != null && names.size() > 0) {
            for (int i = 0; i < names.size(); i++) {
                addLayout(names.get(i), defaultPosition, i, callback);
            }
        }
    }

    public void show(View view) {

    }

    public interface Callback {
        void callback(UserNumberEntity name, int position);

        void onDeleteCallback(UserNumberEntity name, int position);
    }
}
