/*
 * Binds activity items to rows showing title and creation time, and passes the tapped item to a
 * Callback supplied by the owner.
 */
package com.telmeno.sdk.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.activity.ActivityItem;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: the owner changes this same list and then calls a notify
     * method to refresh the rows.
     */
    public List<ActivityItem> list;
    private Callback callback;

    public ActivityAdapter(List<ActivityItem> list, Callback callback) {
        this.list = list;
        this.callback=callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured final so the row's click listener reports the item bound at this position; a
        // later bind attaches a new listener.
        final ActivityItem item = list.get(position);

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
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_activity"), null);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both views are found with ids from MResource.getIdByName, looked up by type and
            // name.
            titleView=itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_activity_content"));
            timeView=itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_activity_time"));
        }
    }
    /**
     * Package-private, so only classes in this package, such as ActivityCenterFragment, can
     * implement it.
     */
    interface Callback{
        void callback(ActivityItem item);
    }



}
