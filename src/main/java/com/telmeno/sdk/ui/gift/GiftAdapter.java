/*
 * Binds gift entries to cards showing name, content, claim condition, expiry, a progress bar from
 * the percent string, a status button and a rounded icon loaded with Glide. The button's look is
 * set by three checks in order: eligibility, then status "2", then a zero percent, and each can
 * overwrite what the previous one set. An enabled button passes the item and its position to the
 * owner's Callback unless the item counts as claimed. The arrow expands and collapses the method
 * text on the row itself.
 */
package com.telmeno.sdk.ui.gift;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telmeno.sdk.bean.gift.GiftItem;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.w58.sdk.utils.DisplayUtil;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
    private final Callback callback;
    /**
     * Held by reference, not copied; the owner changes it and notifies the adapter.
     */
    public List<GiftItem> list;

    public GiftAdapter(List<GiftItem> list, Callback callback) {

        this.list = list;
        this.callback=callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // item and position are final because the listeners below capture them.
        final GiftItem item = list.get(position);
        holder.giftNameView.setText(item.title);
        holder.giftContentView.setText(item.content);
        holder.giftMethodView.setText(item.description);
        // The condition and expiry fields are joined to fixed labels; a null field shows as the
        // text "null".
        holder.receivingConditionsView.setText("领取条件："+item.consumeStr);
        holder.giftTimeView.setText("有效期至："+item.endTime);
        // percent is parsed as a double and truncated, e.g. "37.8" gives progress 37; null or
        // empty gives 0, while a non-numeric string throws NumberFormatException.
        if (!TextUtils.isEmpty(item.percent)){
            holder.progressbar.setProgress((int) Double.parseDouble(item.percent));
        }else {
            holder.progressbar.setProgress(0);
        }

        //未领取

        if (item.eligibility == 1) {
            // Eligibility 1 gives an enabled button with the wan58_bg_collected top background and
            // the orange border.
            holder.receiveGiftView.setText("领取");
            holder.receiveGiftView.setTextColor(Color.parseColor("#ffffffff"));
            holder.receiveGiftView.setBackgroundResource(MResource.getIdByName(holder.receiveGiftView.getContext(), "drawable", "wan58_drawable_orange_selector"));
            holder.receiveGiftView.setEnabled(true);
            holder.topBgView.setBackgroundResource(MResource.getIdByName(holder.topBgView.getContext(), "drawable", "wan58_bg_collected"));
            holder.itemView.setBackgroundResource(MResource.getIdByName(holder.receiveGiftView.getContext(), "drawable", "wan58_drawable_orange_6d_stroke"));
        } else {
            // Every eligibility value other than 1 lands here: disabled button,
            // wan58_bg_not_collected top background and gray border.
            holder.receiveGiftView.setText("无资格");
            holder.receiveGiftView.setTextColor(Color.parseColor("#ffffffff"));
            holder.receiveGiftView.setBackgroundResource(MResource.getIdByName(holder.receiveGiftView.getContext(), "drawable", "wan58_drawable_orange_selector"));
            holder.receiveGiftView.setEnabled(false);
            holder.topBgView.setBackgroundResource(MResource.getIdByName(holder.topBgView.getContext(), "drawable", "wan58_bg_not_collected"));
            holder.itemView.setBackgroundResource(MResource.getIdByName(holder.receiveGiftView.getContext(), "drawable", "wan58_drawable_gray_d4_stroke"));
        }
        //已领取
        if (item.status.equals("2")) {
            // Status "2" replaces only the text, text color and button background; the enabled
            // state and card backgrounds stay as the eligibility branch left them, so an
            // ineligible claimed gift stays disabled. status must not be null, or equals throws.
            holder.receiveGiftView.setText("已领取");
            holder.receiveGiftView.setTextColor(Color.parseColor("#FFAC6D"));
            holder.receiveGiftView.setBackgroundResource(MResource.getIdByName(holder.receiveGiftView.getContext(), "drawable", "wan58_drawable_orange_6d_stroke_r14"));
        }

        // Checked last, so it overrides both earlier checks: a percent that truncates to 0, e.g.
        // "0.6", gives this label, a disabled button and the gray card, even for a claimed gift.
        if (!TextUtils.isEmpty(item.percent) && (int) Double.parseDouble(item.percent) ==0){
            //已领完
            holder.receiveGiftView.setText("已领完");
            holder.receiveGiftView.setTextColor(Color.parseColor("#ffffffff"));
            holder.receiveGiftView.setBackgroundResource(MResource.getIdByName(holder.receiveGiftView.getContext(), "drawable", "wan58_drawable_orange_selector"));
            holder.receiveGiftView.setEnabled(false);
            holder.topBgView.setBackgroundResource(MResource.getIdByName(holder.topBgView.getContext(), "drawable", "wan58_bg_not_collected"));
            holder.itemView.setBackgroundResource(MResource.getIdByName(holder.receiveGiftView.getContext(), "drawable", "wan58_drawable_gray_d4_stroke"));
        }

        holder.receiveGiftView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled buttons receive no clicks. An enabled one whose item has status "2", or
                // which already shows the claimed label, only shows a toast with that label; any
                // other goes to the callback.
                if (item.status.equals("2") || holder.receiveGiftView.getText().equals("已领取")){
                    Toast.makeText(v.getContext(), "已领取", Toast.LENGTH_SHORT).show();
                }else {
                    callback.callback(item,position);
                }
            }
        }));
        //  图标
        holder.giftArrowView.setImageResource(MResource.getIdByName(holder.giftArrowView.getContext(), "drawable", "wan58_ic_arrow_down"));
        // Every bind resets the card to collapsed, since a recycled holder would otherwise keep
        // the previous item's arrow and visibility.
        holder.giftMethodView.setVisibility(View.GONE);
        holder.giftMethodHintView.setVisibility(View.GONE);
        // A one-element array lets the anonymous listener flip a value captured from this method;
        // it is new per bind, so expansion is forgotten once the row is rebound.
        final boolean[] isSpread = {false};
        holder.giftArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSpread[0] = !isSpread[0];
                if (isSpread[0]) {
                    holder.giftArrowView.setImageResource(MResource.getIdByName(view.getContext(), "drawable", "wan58_ic_arrow_up"));
                    holder.giftMethodView.setVisibility(View.VISIBLE);
                    holder.giftMethodHintView.setVisibility(View.VISIBLE);
                } else {
                    holder.giftArrowView.setImageResource(MResource.getIdByName(view.getContext(), "drawable", "wan58_ic_arrow_down"));
                    holder.giftMethodView.setVisibility(View.GONE);
                    holder.giftMethodHintView.setVisibility(View.GONE);
                }

            }
        });
        // The same drawable is shown while the icon loads and if loading fails.
        RequestOptions placeholderOptions = new RequestOptions()
                .placeholder(MResource.getIdByName(holder.logoView.getContext(), "drawable", "wan58_ic_gift_head"))
                .error(MResource.getIdByName(holder.logoView.getContext(), "drawable", "wan58_ic_gift_head"));
        // The corner radius is 10 dp converted to pixels for the current display.
        RequestOptions bitmapTransform = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(holder.logoView.getContext(), 10)));
        // asBitmap decodes the icon as a single bitmap, then both option sets apply before it goes
        // into logoView.
        Glide.with(holder.logoView.getContext()).asBitmap()
                .load(item.iconUrl)
                .apply(placeholderOptions)
                .apply(bitmapTransform)
                .into(holder.logoView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the list, so the item's root layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_gift"), parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each view is looked up once when the holder is created, with ids from MResource.getIdByName
     * by type and name, so binds only set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView giftNameView;
        ImageView topBgView;
        TextView receivingConditionsView;
        TextView giftTimeView;
        TextView receiveGiftView;
        ProgressBar giftProgressView;
        ImageView giftArrowView;
        TextView giftContentView;
        TextView giftMethodView;
        TextView giftMethodHintView;
        ProgressBar progressbar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_gift_head"));
            giftNameView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_gift_name"));
            topBgView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_gift_item_top_bg"));
            receivingConditionsView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_receiving_conditions"));
            giftTimeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_gift_time"));
            receiveGiftView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_receive_gift"));
            giftProgressView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_gift_progress"));
            giftArrowView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_gift_arrow"));
            giftContentView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_content"));
            giftMethodHintView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_method_hint"));
            giftMethodView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_method"));
            progressbar = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_progressbar"));
        }
    }

    /**
     * Package-private, so only code in this package can implement it; it receives the tapped item
     * and the position it was bound at.
     */
    interface Callback{
        void  callback(GiftItem item,int position);
    }

}
