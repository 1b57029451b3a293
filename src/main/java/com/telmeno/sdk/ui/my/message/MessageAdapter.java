/*
 * Binds MessageItem entries to rows inflated from the message item layout and reports row taps
 * through Callback. The ViewHolder resolves the title and time views once; onBindViewHolder fills
 * them from the item at that position and attaches a click listener that passes the item back.
 */
package com.telmeno.sdk.ui.my.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.my.MessageItem;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;

/**
 * Message rows (title and time). Holds the caller's list by reference.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * Public and shared with the owner, which must call a notify method after changing it.
     */
    public List<MessageItem> list;
    /**
     * Must be non-null: each row tap calls it without a check.
     */
    private Callback callback;

    public MessageAdapter(List<MessageItem> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is captured per bind, so a tap reports the item this row showed when last
        // bound.
        final MessageItem item = list.get(position);
        holder.titleView.setText(item.title);
        holder.timeView.setText(item.createTime);
        holder.itemView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(item);
            }
        }));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the item root gets no layout params from the RecyclerView when
        // inflated.
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_message"), null);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_message_title"));
            timeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_message_time"));
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface Callback {
        void callback(MessageItem item);
    }
}
