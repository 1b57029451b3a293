/*
 * Binds the user's claimed gifts into expandable cards for a RecyclerView. Each row shows the
 * gift's text fields and activation code, a copy button that puts the shown code on the clipboard,
 * and an arrow that toggles a details section, which starts collapsed on every bind. The type
 * string passed at construction applies to every row alike: "1" enables copying with an orange
 * border, and any other value disables it with a gray border. The logo is loaded with Glide into a
 * rounded image with a default icon.
 */
package com.telmeno.sdk.ui.gift;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telmeno.sdk.bean.gift.MyGiftItem;
import com.telmeno.sdk.util.MResource;
import com.w58.sdk.utils.DisplayUtil;

import java.util.List;

public class MyGiftAdapter extends RecyclerView.Adapter<MyGiftAdapter.ViewHolder> {
    /**
     * Read on every getItemCount and bind, so the caller must notify the adapter after changing
     * it.
     */
    public List<MyGiftItem> list;
    /**
     * Applies to all rows; it must not be null, because onBindViewHolder calls equals on it.
     */
    public String   type;
    interface Callback{
        void callback(MyGiftItem item);
    }

    public MyGiftAdapter(List<MyGiftItem> list,String type){
        this.list=list;
        this.type=type;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list, so the layout params on the item's root element in XML
        // apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(MResource.getIdByName(parent.getContext(),
                        "layout", "wan58_layout_item_my_gift"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every view is set on every bind because holders are recycled; a field left unset would
        // keep the previous item's value.
        final MyGiftItem item=list.get(position);
        holder.giftNameView.setText(item.title);
        holder.giftContentView.setText(item.content);
        holder.giftMethodView.setText(item.description);
        holder.giftTimeView.setText("有效期至："+item.endTime);
        holder.activationCodeView.setText(item.code);
        holder.receiveTimeView.setText(item.updateTime);
        holder.copyView.setText("复制");


        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //复制到剪切版
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text shown in the code view, which was set from item.code above, so
                // the copied code is the bound item's code.
                ClipData clip = ClipData.newPlainText("copy gift code", holder.activationCodeView.getText().toString());
                // The toast below still appears when no clipboard service is returned.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                Toast.makeText(v.getContext(), "已复制", Toast.LENGTH_SHORT).show();

            }
        });
        // A value of "1" means copyable, and any other value falls to the disabled branch. A
        // disabled copyView does not dispatch its click listener, so the listener set above only
        // fires for type "1".
        if(type.equals("1")){
            // 可复制
            holder.copyView.setEnabled(true);
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.copyView.getContext(),
                    "drawable", "wan58_drawable_orange_6d_stroke"));

        }else{
            // 不可复制
            holder.copyView.setEnabled(false);
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.copyView.getContext(),
                    "drawable", "wan58_drawable_gray_d4_stroke"));

        }

        // Reset to the collapsed state on each bind, since a recycled holder may still show the
        // previous row expanded.
        holder.giftArrowView.setImageResource(MResource.getIdByName(holder.rootView.getContext(),
                "drawable", "wan58_ic_arrow_down"));
        holder.contentLinearLayout.setVisibility(View.GONE);
        // A one-element array lets the anonymous listener flip a value held by this bind; it
        // starts false each time, so expansion is lost when the row scrolls away and is rebound.
        final boolean[] isSpread={false};
        holder.giftArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSpread[0]=!isSpread[0];
                if(isSpread[0]){
                    holder.giftArrowView.setImageResource(MResource.getIdByName(v.getContext(),
                            "drawable", "wan58_ic_arrow_up"));
                    holder.contentLinearLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.giftArrowView.setImageResource(MResource.getIdByName(v.getContext(),
                            "drawable", "wan58_ic_arrow_down"));
                    holder.contentLinearLayout.setVisibility(View.GONE);
                }

            }
        });


        //加载图片
        RequestOptions requestOptions = new RequestOptions().
                placeholder(MResource.getIdByName(holder.logoView.getContext(),
                        "drawable", "wan58_ic_gift_head"))
                .error(MResource.getIdByName(holder.logoView.getContext(),
                        "drawable", "wan58_ic_gift_head"));

        // The corner radius is 10dp in pixels; at density 3.0 that is 30 px.
        int radius = DisplayUtil.dip2px(holder.logoView.getContext(), 10.0F);
        RequestOptions bitmapTransformer = RequestOptions.bitmapTransform(new RoundedCorners(radius));

        // Placeholder and error use the same drawable, so a loading, missing or failing iconUrl
        // all show the default gift head icon.
        Glide.with(holder.logoView.getContext())
                .asBitmap()
                .load(item.iconUrl)
                .apply(requestOptions)
                .apply(bitmapTransformer)
                .into(holder.logoView);

    }


    /**
     * Resolves every child view once, by resource name through MResource, so binding does no
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView giftNameView,giftTimeView;
        TextView copyView;
        ImageView giftArrowView;
        TextView activationCodeView,giftContentView,giftMethodView,receiveTimeView;
        LinearLayout contentLinearLayout;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            logoView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_gift_head"));
            giftNameView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_gift_name"));
            giftTimeView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_gift_time"));
            copyView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_copy"));
            giftArrowView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_gift_arrow"));
            activationCodeView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_activation_code"));
            giftContentView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_content"));
            giftMethodView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_method"));
            receiveTimeView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_receive_time"));
            contentLinearLayout=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_content_ll"));
            // rootView is the view whose background shows the type's border color; findViewById
            // also matches the item view itself if it carries this id.
            rootView=itemView.findViewById(MResource.getIdByName(itemView.getContext(),
                    "id", "wan58_root"));
        }
    }

}
