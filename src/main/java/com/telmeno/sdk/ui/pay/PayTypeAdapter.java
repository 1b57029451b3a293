/*
 * Shows the available payment methods as selectable rows, each with an icon and the method's
 * payName, and highlights one selected row. The icon comes from the item's payType. The switch
 * sorts the seventeen type strings that PayManager.pay routes on into four icon groups: WeChat QR,
 * WeChat, Alipay QR and Alipay. A tap records the position, rebinds every row, and hands the
 * tapped PayTypeBean to the callback. The first row starts selected.
 */
package com.telmeno.sdk.ui.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.pay.PayTypeBean;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;

public class PayTypeAdapter  extends RecyclerView.Adapter<PayTypeAdapter.ViewHolder> {
    private final List<PayTypeBean> list;
    private final Callback callback;
    /**
     * Starts at 0 so the first method is highlighted before any tap; unlike the amount adapter,
     * nothing here clears it.
     */
    private int selectPosition = 0;


    public PayTypeAdapter(List<PayTypeBean> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }



    /**
     * Receives the whole tapped PayTypeBean, not just its name.
     */
    interface Callback {
        void callback(PayTypeBean item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final PayTypeBean item = list.get(position);
        holder.itemView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. The full rebind clears the previous
                // row's highlight before the callback runs.
                PayTypeAdapter.this.selectPosition = position;
                PayTypeAdapter.this.notifyDataSetChanged();
                callback.callback(item);
            }

        }));
        // A null payType throws NullPointerException here. A type in no group sets no icon, so a
        // recycled holder keeps the background from the row it last showed.
        switch (item.payType) {
            case "wxsmzf":
            case "quzhilianwxqr":
            case "kdsm":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat_qrcode"));
                break;
            case "xxzfwx":
            case "kdh5":
            case "quzhilianwxh5":
            case "ybwxxcx":
            case "wx-wap":
            case "youyiwxh5":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat"));
                break;
            case "xzzfsmf":
            case "ybzfbsm":
            case "zfbsmzf":
            case "quzhilianaliqr":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay_qrcode"));
                break;
            case "xzzfbzf":
            case "ybzfbh5":
            case "old-zfb-wap":
            case "quzhilianalih5":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay"));
                break;
        }
        holder.typeView.setText(item.payName);
        // Every bind sets one of the two backgrounds, so recycled holders never carry a stale
        // highlight.
        if (position == selectPosition) {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay"));
        } else {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay_other"));
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_pay_type"), null);
        return new ViewHolder(view);

    }

    /**
     * Finds the icon, name and root views once per inflated row, with ids fetched through
     * MResource.getIdByName from the names given here.
     */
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
}
