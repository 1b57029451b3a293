/*
 * Shows payment records, one row per PayDetailsItem, filling game name, time, amount, order id and
 * type text from the item. The list is kept as passed in, so later changes to it need a
 * RecyclerView notify call to show. ViewHolder looks up row views by resource name once per
 * created row. onBindViewHolder reuses them, colours the amount by sign and loads the logo with
 * Glide.
 */
package com.telmeno.sdk.ui.pay;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telmeno.sdk.bean.pay.PayDetailsItem;
import com.telmeno.sdk.util.MResource;

import java.util.List;

public class PayDetailsAdapter extends RecyclerView.Adapter<PayDetailsAdapter.ViewHolder> {
    private final List<PayDetailsItem> list;

    public PayDetailsAdapter(List<PayDetailsItem> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PayDetailsItem bean = list.get(position);
        holder.gameNameView.setText(bean.gameName);
        holder.timeView.setText(bean.createTime);
        holder.moneyView.setText(bean.amount);
        holder.orderCodeView.setText(bean.orderId);
        holder.typeView.setText(bean.typeStr);
        // A "-" anywhere in the amount picks #333333, any other string #FFAC6D, e.g. "-10" gets
        // the first; a null amount throws here.
        if (bean.amount.contains("-")){
            holder.moneyView.setTextColor(Color.parseColor("#333333"));
        }else {
            holder.moneyView.setTextColor(Color.parseColor("#FFAC6D"));
        }
        // Both option sets are applied in turn, the circle crop and then the shared placeholder
        // and error image, so a missing or failing logo shows the default head drawable.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(MResource.getIdByName(holder.logoView.getContext(), "drawable", "wan58_ic_defaule_head"))
                .error(MResource.getIdByName(holder.logoView.getContext(), "drawable", "wan58_ic_defaule_head"));
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(holder.logoView.getContext())
                .asBitmap()
                .load(bean.logo)
                .apply(options)
                .apply(requestOptions)
                .into(holder.logoView);
    }

    @Override
    public PayDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list without attaching, so the item root keeps its layout_* attributes.
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_pay_details"), parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the six row views found once at creation, so rebinding a recycled row skips the
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView gameNameView;
        ImageView logoView;
        TextView moneyView;
        TextView timeView;
        TextView orderCodeView;
        TextView typeView;

        public ViewHolder(View itemView) {
            super(itemView);
            gameNameView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_game_name"));
            logoView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_logo"));
            moneyView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_money"));
            timeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_time"));
            orderCodeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_order_code"));
            typeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_type"));
        }
    }
}
