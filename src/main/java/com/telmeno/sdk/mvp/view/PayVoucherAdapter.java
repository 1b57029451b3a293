/*
 * Lists payment vouchers in a RecyclerView against one order amount. A voucher is usable when
 * orderMoney is at least its minMoney; usable rows get the active backgrounds, respond to taps and
 * show the check mark only at checkedPosition, while other rows are disabled, drawn with the other
 * backgrounds and never checked. A tap does not change the selection: it reports the item, its
 * position and whether it is already checked, and any new selection has to come through
 * setCheckedPosition followed by a notify call, since nothing here rebinds.
 */
package com.telmeno.sdk.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.pay.PayVoucherItem;
import com.telmeno.sdk.util.MResource;

import java.util.List;
import java.util.Locale;

public class PayVoucherAdapter extends RecyclerView.Adapter<PayVoucherAdapter.ViewHolder> {
    private final double orderMoney;
    /**
     * Public and not final, so it can be replaced from outside; a replacement shows only after a
     * notify call.
     */
    public List<PayVoucherItem> list;
    private final Callback callback;
    /**
     * Starts at 0, so the first row is checked if that voucher is usable; a value no position
     * equals, such as -1, leaves no row checked.
     */
    private int checkedPosition = 0;

    public PayVoucherAdapter(List<PayVoucherItem> list, double orderMoney, Callback callback) {
        this.orderMoney = orderMoney;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PayVoucherItem item = list.get(position);
        holder.voucherNameView.setText(item.name);
        holder.voucherMoneyView.setText(item.money + "");
        // A zero minimum gets a fixed no-threshold label; any other minimum, e.g. 50, is written
        // into the threshold text.
        if (item.minMoney == 0) {
            holder.voucherConditionView.setText("无门槛");
        } else {
            holder.voucherConditionView.setText(String.format(Locale.getDefault(), "满%d元可用", item.minMoney));
        }
        holder.voucherGameType.setText(item.gameName);

        // Example: orderMoney 30.0 with minMoney 50 fails this test, so the row is disabled;
        // minMoney 30 passes, as equality counts as usable.
        if (orderMoney >= item.minMoney) {
            holder.itemView.setEnabled(true);
            holder.voucherLeftBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_pay_voucher_left_exist"));
            holder.voucherRightBgView.setBackgroundResource(MResource.getIdByName(holder.voucherRightBgView.getContext(), "drawable", "wan58_bg_pay_voucher_right_exist"));
            if (checkedPosition == position) {
                holder.voucherCheckedView.setVisibility(View.VISIBLE);
            } else {
                holder.voucherCheckedView.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked is read at tap time from checkedPosition, so it reflects
                    // setCheckedPosition calls made after the bind.
                    callback.callback(item, position, checkedPosition == position);
                }
            });
        } else {
            // Disabling the item view stops touch clicks from reaching a listener left by an
            // earlier usable bind of this recycled holder.
            holder.itemView.setEnabled(false);
            holder.voucherLeftBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_pay_voucher_left_not_exist"));
            holder.voucherRightBgView.setBackgroundResource(MResource.getIdByName(holder.voucherRightBgView.getContext(), "drawable", "wan58_bg_pay_voucher_right_not_exist"));
            // Unusable rows never show the check mark, even at checkedPosition.
            holder.voucherCheckedView.setVisibility(View.INVISIBLE);
        }
        holder.voucherExpireTimeView.setText(String.format("%s前到期", item.endTime));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_pay_voucher"), null);
        return new ViewHolder(view);
    }

    /**
     * Only stores the index; the owner must notify the adapter for the check mark to move.
     */
    public void setCheckedPosition(int position) {
        this.checkedPosition = position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView voucherLeftBgView;
        ImageView voucherRightBgView;
        TextView voucherMoneyView;
        TextView voucherConditionView;
        TextView voucherNameView;
        TextView voucherGameType;
        TextView voucherExpireTimeView;
        ImageView voucherCheckedView;

        public ViewHolder(View itemView) {
            super(itemView);
            voucherLeftBgView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_item_left_bg"));
            voucherRightBgView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_item_right_bg"));
            voucherMoneyView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_money"));
            voucherConditionView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_condition"));
            voucherNameView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_name"));
            voucherGameType = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_game_type"));
            voucherExpireTimeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_expire_time"));
            voucherCheckedView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_checked"));
        }
    }

    /**
     * index is the bound position; isChecked says whether that row was the checked one when
     * tapped.
     */
    public interface Callback {
        void callback(PayVoucherItem item, int index, boolean isChecked);
    }
}
