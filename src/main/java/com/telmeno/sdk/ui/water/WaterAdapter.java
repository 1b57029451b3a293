/*
 * Binds a list of OrderItem records to rows of an order layout, showing game name, status, pay
 * type, time, amount and a circle-cropped logo. The adapter keeps the list reference it is given,
 * so the owner changes that list's contents and then notifies the adapter. Row taps and the cancel
 * control are forwarded through Callback: a row tap passes the whole item, while the cancel
 * control passes only its orderId. Layout and view ids are looked up by name through MResource
 * instead of generated R constants.
 */
package com.telmeno.sdk.ui.water;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telmeno.sdk.bean.water.OrderItem;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;

public class WaterAdapter extends RecyclerView.Adapter<WaterAdapter.ViewHolder> {
    /**
     * Shared with the caller, not copied. getItemCount and onBindViewHolder read it directly, so
     * any change to its contents must be followed by a notify call on this adapter.
     */
    public List<OrderItem> list;

    public WaterAdapter(List<OrderItem> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    /**
     * Receives both row events. It is never checked for null, so the constructor must be given
     * one.
     */
    private final Callback callback;

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Both click listeners are set again on every bind and capture this item, replacing the
        // ones from the holder's earlier item, so a recycled row never reports the previous order.
        final OrderItem item = list.get(position);

        holder.itemView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(item);
            }
        }));

        holder.gameNameView.setText(item.gameName);
        holder.payStatusView.setText(item.statusStr);
        holder.payTypeView.setText(item.payTypeStr);
        holder.timeView.setText(item.createTime);
        // The amount is shown as given with the yuan sign appended, so an amount of 30 shows as
        // 30元.
        holder.moneyView.setText(item.amount + "元");

        // 只有状态 0 显示取消按钮
        switch (item.status) {
            case 0:
                holder.payStatusView.setTextColor(Color.parseColor("#F15847"));
                holder.cancelPayView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.payStatusView.setTextColor(Color.parseColor("#3ED694"));
                holder.cancelPayView.setVisibility(View.GONE);
                break;
            case 2:
                holder.payStatusView.setTextColor(Color.parseColor("#999999"));
                holder.cancelPayView.setVisibility(View.GONE);
                break;
        }
        // The same drawable, found by name, serves as the placeholder while loading and as the
        // fallback on error.
        RequestOptions options = new RequestOptions()
                .placeholder(MResource.getIdByName(holder.logoView.getContext(), "drawable", "wan58_ic_defaule_head"))
                .error(MResource.getIdByName(holder.logoView.getContext(), "drawable", "wan58_ic_defaule_head"));

        RequestOptions circleCropOptions = RequestOptions.circleCropTransform();

        // The circle-crop options are applied before the placeholder options. Glide merges
        // successive apply calls, so the logo is cropped and still keeps both fallbacks.
        Glide.with(holder.logoView.getContext())
                .asBitmap()
                .load(item.logo)
                .apply(circleCropOptions)
                .apply(options)
                .into(holder.logoView);

        holder.cancelPayView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                取消
                callback.cancelOrder(item.orderId);
            }
        }));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_order"), parent, false);

        return new ViewHolder(view);
    }

    /**
     * Implemented by the list's owner: callback handles a row tap, and cancelOrder handles the
     * cancel control.
     */
    interface Callback {
        void callback(OrderItem item);

        void cancelOrder(String orderId);
    }

    /**
     * Looks up each child view once when the row is created, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView gameNameView;
        ImageView logoView;
        TextView payTypeView;
        TextView payStatusView;
        TextView moneyView;
        TextView timeView;
        TextView cancelPayView;

        public ViewHolder(View itemView) {
            super(itemView);

            gameNameView = itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_game_name"));
            logoView = itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_logo"));
            payTypeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_pay_type"));

            payStatusView = itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_pay_status"));

            moneyView = itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_money"));

            timeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_time"));
            cancelPayView = itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_cancel_pay"));
        }
    }
}
