/*
 * Presents account names in a 180×110dp popup as a single-choice list, one row per entry, with the
 * current choice marked by an icon. load() inflates the rows into the popup's LinearLayout in list
 * order. Tapping any name, including the marked one, passes the entry and its list index to the
 * Callback and dismisses the popup. There is no delete action.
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

public class PopupWindowName extends PopupWindow {
    private final LinearLayout parentView;

    public PopupWindowName(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wan58_layout_dialog_user_list"), null);
        parentView = contentView.findViewById(MResource.getIdByName(context, "id", "wan58_account_linearLayout"));
        setContentView(contentView);
        setWidth(DisplayUtil.dip2px(context, 180));
        setHeight(DisplayUtil.dip2px(context, 110));
        setOutsideTouchable(true);
        setFocusable(true);
        // Setting a background lets outside touches and the back key dismiss the popup on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void addLayout(final UserNumberEntity userNumberEntity, int defaultPosition, final int position, final Callback callback) {
        View itemView = LayoutInflater.from(getContentView().getContext()).inflate(MResource.getIdByName(getContentView().getContext(), "layout", "wan58_layout_item_name"), null);
        TextView nameTextView = itemView.findViewById(MResource.getIdByName(getContentView().getContext(), "id", "wan58_account_name_tv"));
        ImageView selectImageView = itemView.findViewById(MResource.getIdByName(getContentView().getContext(), "id", "wan58_account_select_iv"));
        nameTextView.setText(userNumberEntity.username);
        nameTextView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(userNumberEntity, position);
                dismiss();
            }
        }));
        // The marker is hidden with INVISIBLE rather than GONE so it keeps its space and the names
        // line up. For example, defaultPosition 0 marks only the first row, and -1 marks none.
        if (defaultPosition == position) {
            selectImageView.setVisibility(View.VISIBLE);
        } else {
            selectImageView.setVisibility(View.INVISIBLE);
        }
        parentView.addView(itemView);

    }

    public void load(List<UserNumberEntity> names, int defaultPosition, Callback callback) {
        // Null or empty input adds no rows, and repeated calls append after the rows already
        // present.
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
    }
}
