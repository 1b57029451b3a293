/*
 * Lists payment methods in a RecyclerView with one highlighted row. Each bound row shows the
 * method's name and an icon chosen from its payType code, and takes the selected background when
 * its position equals selectPosition, the other background otherwise. A tap stores the row's
 * position as selected, rebinds every row so the highlight moves, then passes the tapped item to
 * the Callback.
 */
package com.telmeno.sdk.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.pay.PayTypeEntity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.ViewHolder> {
    /**
     * Kept by reference; changes the owner makes to it appear only after a notify call.
     */
    private final List<PayTypeEntity> list;
    private final Callback callback;
    /**
     * Starts at 0, so the first row is highlighted before any tap; an empty list has no
     * highlighted row.
     */
    private int selectPosition = 0;

    public PayTypeAdapter(List<PayTypeEntity> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click handler keeps the bound position and item; since a tap rebinds every row, each
        // handler gets fresh values afterwards.
        final PayTypeEntity item = list.get(position);
        holder.itemView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition = position;
                // Rebinding every row clears the old highlight as well as setting the new one;
                // notifying only the tapped row would leave two rows highlighted.
                notifyDataSetChanged();
                callback.callback(item);
            }
        }));
        // Picks one of four drawables by payType. A null payType throws in this switch. An
        // unlisted payType gets no icon.
        switch (item.payType) {
            case "wxsmzf":
            case "quzhilianwxqr":
            case "kdsm":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat_qrcode"));
                break;
            case "ybwxxcx":
            case "wx-wap":
            case "xxzfwx":
            case "quzhilianwxh5":
            case "kdh5":
            case "youyiwxh5":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat"));
                break;
            case "xzzfbzf":
            case "ybzfbh5":
            case "old-zfb-wap":
            case "quzhilianalih5":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay"));
                break;
            case "xzzfsmf":
            case "ybzfbsm":
            case "zfbsmzf":
            case "quzhilianaliqr":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay_qrcode"));
                break;
            default:
                // Clears any icon left by an earlier item, since a recycled holder keeps its old
                // background.
                holder.typeIconView.setBackgroundResource(0);
                break;
        }
        holder.typeView.setText(item.payName);
        // Both branches set a background so a recycled row never keeps the other state.
        if (position == selectPosition) {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay"));
        } else {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay_other"));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater applies no layout params from the item's
        // root.
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_game_pay_type"), null);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIconView;
        TextView typeView;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            typeIconView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_pay_type_icon"));
            typeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_pay_type"));
            rootView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_root"));
        }
    }

    /**
     * Receives the tapped item after the highlight has moved.
     */
    public interface Callback {
        void callback(PayTypeEntity item);
    }
}
