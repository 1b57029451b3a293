/*
 * Binds a list of VoucherItem to card rows. Each row shows the amount, spending threshold, usage
 * rule, validity window and remaining percentage. The claim button's label, colour and background
 * depend on percentage and receive. Clicks on it reach Callback only when the voucher is not
 * already claimed. The arrow expands or collapses a detail section. The list is read by reference,
 * so the owner changes it and then calls notifyDataSetChanged.
 */
package com.telmeno.sdk.ui.voucher;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.voucher.VoucherItem;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;
import java.util.Locale;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ViewHolder> {

    /**
     * Resolves every child view by resource name once per inflated row, so binding only sets
     * values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //上左边的背景
        ImageView voucherLeftBgView;
        //上右边的背景
        ImageView voucherRightBgView;

        TextView voucherMoneyView;

        TextView voucherConditionView;

        TextView voucherNameView;
        //劵编号
        TextView voucherCodeView;
        //适用游戏
        TextView voucherGameType;
        //所属游戏
        TextView voucherType;
        //使用规则
        TextView voucherRuleView;
        //使用时间：开始~结束
        LinearLayout voucherUseTimeLl;
        TextView voucherUseTimeView;
        TextView voucherExpireTimeView;
        TextView remainingQuantityView;
        TextView voucherInstructionsView;
        //领取/已领取
        TextView voucherReceiveView;

        ImageView voucherArrowView;

        private final ProgressBar progressbar;
        ImageView strokeView;
        LinearLayout detailsView;

        public ViewHolder(View itemView) {
            super(itemView);
            voucherLeftBgView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_item_left_bg"));
            voucherRightBgView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_item_right_bg"));
            voucherMoneyView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_money"));
            voucherConditionView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_condition"));
            voucherNameView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_name"));
            voucherCodeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_code"));
            voucherGameType = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_game_type"));
            voucherType = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_type"));
            voucherRuleView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_rule"));
            voucherUseTimeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_use_time"));
            voucherExpireTimeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_expire_time"));
            remainingQuantityView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_remaining_quantity"));
            voucherInstructionsView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_instructions"));
            voucherReceiveView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_receive"));
            voucherArrowView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_arrow"));
            strokeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_stroke"));
            detailsView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_ll"));
            voucherUseTimeLl = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_use_time_ll"));
            progressbar = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_progressbar"));
        }
    }

    /**
     * Shared by reference with the caller, and read directly by getItemCount and onBindViewHolder;
     * a null list makes getItemCount throw.
     */
    public List<VoucherItem> list;
    private Callback callback;

    public VoucherAdapter(List<VoucherItem> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public VoucherAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_voucher"), parent, false);
        return new VoucherAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final VoucherItem item = list.get(position);
        holder.voucherNameView.setText(item.name);
        // Appending an empty string makes setText receive text rather than a numeric overload.
        holder.voucherMoneyView.setText(item.money + "");
        // A minMoney of 0 means no threshold; for example, 50 is shown as "满50元可用".
        if (item.minMoney == 0) {
            holder.voucherConditionView.setText("无门槛");
        } else {
            holder.voucherConditionView.setText(String.format(Locale.getDefault(), "满%d元可用", item.minMoney));
        }
        // A null code hides the row. The text is still set, so a recycled holder never keeps an
        // old code.
        holder.voucherCodeView.setVisibility(item.code == null ? View.GONE : View.VISIBLE);
        holder.voucherCodeView.setText("劵编号：" + item.code);
        holder.voucherGameType.setText("适用游戏：" + item.gameName);
        holder.voucherType.setText("所属游戏：" + item.gameName);
        //typeId=1 有效时间
        if (item.typeId == 1) {
            holder.voucherRuleView.setText("使用规则：有效时间内");
            holder.voucherExpireTimeView.setText(String.format("使用规则：%s前到期", item.endTime));
        } else {
            //day 天后到期
            holder.voucherRuleView.setText(String.format("使用规则：领取后%d天内有效", item.day));
            holder.voucherExpireTimeView.setText(String.format("使用规则：领取后%d天内有效", item.day));
        }
        // Both times must be non-null here, because length() is called on them; the range row
        // appears only when each has more than three characters.
        if (item.startTime.length() > 3 && item.endTime.length() > 3) {
            holder.voucherUseTimeView.setText(String.format("%s~%s", item.startTime, item.endTime));
            holder.voucherUseTimeLl.setVisibility(View.VISIBLE);
        } else {
            holder.voucherUseTimeLl.setVisibility(View.GONE);
        }
        // One value drives both the label and the bar; for example, 40 shows "剩余数量：40%" and sets
        // progress to 40.
        holder.remainingQuantityView.setText("剩余数量：" + item.percentage + "%");
        holder.progressbar.setProgress(item.percentage);
        holder.voucherInstructionsView.setText(item.content);
        //剩余数量为0 - 已领完
        if (item.percentage == 0) {
            holder.voucherReceiveView.setText("已领完");
            holder.voucherReceiveView.setTextColor(Color.parseColor("#F4F4F4"));
            holder.voucherReceiveView.setEnabled(false);
            holder.voucherReceiveView.setBackgroundResource(MResource.getIdByName(holder.voucherReceiveView.getContext(), "drawable", "wan58_drawable_orange_selector"));
            holder.voucherLeftBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_left_not_exist"));
            holder.voucherRightBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_right_not_exist"));
        } else {
            //剩余数量非0:领取/已领取
            if (item.receive == 1) {
                holder.voucherReceiveView.setEnabled(true);
                holder.voucherReceiveView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.voucherReceiveView.setBackgroundResource(MResource.getIdByName(holder.voucherReceiveView.getContext(), "drawable", "wan58_drawable_orange_selector"));
                holder.voucherReceiveView.setText("领取");
            } else {
                holder.voucherReceiveView.setText("已领取");
                holder.voucherReceiveView.setTextColor(Color.parseColor("#FFAC6D"));
                holder.voucherReceiveView.setBackgroundResource(MResource.getIdByName(holder.voucherReceiveView.getContext(), "drawable", "wan58_drawable_orange_6d_stroke_r14"));
            }
            holder.voucherLeftBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_left_exist"));
            holder.voucherRightBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_right_exist"));
        }
        //领取
        holder.voucherReceiveView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //receive 为2表示已经领取过该代金券
                if (item.receive == 2 || holder.voucherReceiveView.getText().equals("已领取")) {
                    Toast.makeText(v.getContext(), "已领取", Toast.LENGTH_SHORT).show();
                } else {
                    callback.callback(item);
                }


            }
        }));
        //箭头
        holder.voucherArrowView.setImageResource(MResource.getIdByName(holder.detailsView.getContext(), "drawable", "wan58_ic_arrow_down"));
        holder.detailsView.setVisibility(View.GONE);
        holder.strokeView.setVisibility(View.GONE);
        // A one-element array lets the anonymous listener change the flag; the state lives only
        // until the row is bound again.
        final boolean[] isSpread = {false};
        holder.voucherArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag: the first tap expands the row and the second collapses
                // it.
                isSpread[0] = !isSpread[0];
                if (isSpread[0]) {
                    holder.voucherArrowView.setImageResource(MResource.getIdByName(v.getContext(), "drawable", "wan58_ic_arrow_up"));
                    holder.detailsView.setVisibility(View.VISIBLE);
                    holder.strokeView.setVisibility(View.VISIBLE);
                } else {
                    holder.voucherArrowView.setImageResource(MResource.getIdByName(v.getContext(), "drawable", "wan58_ic_arrow_down"));
                    holder.detailsView.setVisibility(View.GONE);
                    holder.strokeView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Package-private; the owning fragment implements it to send the claim request.
     */
    interface Callback {
        void callback(VoucherItem item);
    }
}
