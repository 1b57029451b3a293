/*
 * Binds a list of MyVoucherItem records into expandable voucher cards in a RecyclerView, and a
 * type string picks how each card's status line and backgrounds look. onCreateViewHolder inflates
 * the item layout by resource name, and ViewHolder caches its child views once. onBindViewHolder
 * then fills the texts, applies the styling for the type and wires the arrow to show or hide a
 * details section. The caller owns the item list, changes it and notifies the adapter; the adapter
 * itself only reads it.
 */
package com.telmeno.sdk.ui.voucher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.voucher.MyVoucherItem;
import com.telmeno.sdk.util.MResource;

import java.util.List;
import java.util.Locale;

public class MyVoucherAdapter extends RecyclerView.Adapter<MyVoucherAdapter.ViewHolder> {

    /**
     * Held by reference exactly as passed in, so the owning fragment can clear and refill this
     * same list and then call notifyDataSetChanged; replacing the field with another list would
     * need its own notify call.
     */
    public List<MyVoucherItem> list;//所有优惠券信息
    /**
     * Fixed for the adapter's life; onBindViewHolder switches on it, and a value other than the
     * three listed matches no case.
     */
    private final String type;//可使用1，已使用2，已失效3

    public MyVoucherAdapter(List<MyVoucherItem> list, String type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // Reads the list size directly, so list must not be null once the adapter is attached.
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MyVoucherItem item = list.get(position);
        holder.voucherNameView.setText(item.name);
        // Concatenating with an empty string turns the amount into text, so setText displays it
        // instead of treating a number as a string resource id.
        holder.voucherMoneyView.setText(item.money + "");
        // A zero minimum spend shows the no-threshold label; otherwise the minimum is formatted as
        // an integer, e.g. minMoney 50 gives 满50元可用. The %d conversion needs minMoney to be an
        // integral type.
        if (item.minMoney == 0) {
            holder.voucherConditionView.setText("无门槛");
        } else {
            holder.voucherConditionView.setText(String.format(Locale.getDefault(), "满%d元可用", item.minMoney));
        }
        holder.voucherCodeView.setText("劵编号：" + item.code);
        holder.voucherGameType.setText("所属游戏：" + item.gameName);
        holder.voucherType.setText("所属游戏：" + item.gameName);
        // Shows the start~end range only when both times are longer than three characters; an
        // empty or short value on either side shows 暂无 instead. Either field being null throws
        // here because length() is called on it.
        if (item.startTime.length() > 3 && item.endTime.length() > 3) {
            holder.voucherUseTimeView.setText(String.format("%s~%s", item.startTime, item.endTime));
        } else {
            holder.voucherUseTimeView.setText("暂无");
        }
        holder.voucherInstructionsView.setText(item.content);

        // Only the status line and the two card backgrounds depend on type; a type outside 1 to 3
        // sets none of them, so a reused holder keeps what its previous bind left there.
        switch (type) {
            case "1":
                holder.voucherExpireTimeView.setText(String.format("%s前到期", item.endTime));
                holder.voucherLeftBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_left_exist"));
                holder.voucherRightBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_right_exist"));
                break;
            case "2":
                // Used vouchers show the use time but keep the same backgrounds as usable ones.
                holder.voucherExpireTimeView.setText(String.format("%s使用", item.useTime));
                holder.voucherLeftBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_left_exist"));
                holder.voucherRightBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_right_exist"));
                break;
            case "3":
                // Expired vouchers show endTime as the moment they lapsed and switch both card
                // halves to the not_exist drawables.
                holder.voucherExpireTimeView.setText(String.format("%s失效", item.endTime));
                holder.voucherLeftBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_left_not_exist"));
                holder.voucherRightBgView.setBackgroundResource(MResource.getIdByName(holder.voucherLeftBgView.getContext(), "drawable", "wan58_bg_voucher_right_not_exist"));
                break;
        }

        // Every bind resets the card to collapsed, because holders are reused and a previous
        // item's expanded details would otherwise stay visible.
        holder.voucherArrowView.setImageResource(MResource.getIdByName(holder.detailsView.getContext(), "drawable", "wan58_ic_arrow_down"));
        holder.detailsView.setVisibility(View.GONE);
        holder.strokeView.setVisibility(View.GONE);
        // A one-element array lets the anonymous listener flip a flag it captures, since captured
        // locals must be effectively final; each bind makes a new flag and listener, so expansion
        // is lost whenever the row is bound again.
        final boolean[] isSpread = {false};
        holder.voucherArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is looked up by name through MResource rather than taken from a generated
        // R constant.
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_my_voucher"), null);
        return new ViewHolder(view);
    }

    /**
     * Looks up every child view once, when the holder is created, so onBindViewHolder only sets
     * values on the cached references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView voucherLeftBgView;//优惠券左边背景

        TextView voucherMoneyView;//优惠券价格
        TextView voucherConditionView;//优惠券金额使用限制
        TextView voucherNameView;//优惠券名称

        TextView voucherCodeView;//优惠券编号
        TextView voucherGameType; //优惠券所属游戏
        TextView voucherType;

        TextView voucherUseTimeView;//优惠券使用时间
        ImageView voucherRightBgView;//优惠券右边背景

        //右边
        TextView voucherExpireTimeView;//优惠券过期时间
        TextView remainingQuantityView;//剩余数量
        //说明
        TextView voucherInstructionsView;//优惠券说明
        //立即领取
        TextView voucherReceiveView;

        //详情按钮
        ImageView voucherArrowView;
        ImageView strokeView;//分割线
        LinearLayout detailsView;//详情布局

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

            voucherUseTimeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_use_time"));
            voucherExpireTimeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_expire_time"));
            remainingQuantityView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_remaining_quantity"));
            voucherInstructionsView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_instructions"));
            voucherReceiveView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_receive"));
            voucherArrowView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_voucher_arrow"));
            strokeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_stroke"));
            detailsView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_ll"));
        }
    }

    interface Callback {
        void callback(MyVoucherItem item);
    }
}
