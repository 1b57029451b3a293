/*
 * Binds a list of issue entries to RecyclerView rows, each row showing one entry's title and
 * content text. The row layout and its view ids are looked up by name through MResource when the
 * code runs. The adapter reads its list on every call, so changes the owner makes appear after the
 * owner calls a notify method.
 */
package com.telmeno.sdk.ui.my.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.my.IssueItem;
import com.telmeno.sdk.util.MResource;

import java.util.List;

/**
 * Issue rows (question and answer). Holds the caller's list by reference.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
    public List<IssueItem> list;

    public ServiceAdapter(List<IssueItem> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // RecyclerView gives positions below getItemCount, and getItemCount reads this same list,
        // so the lookup stays in range while the list and the notify calls agree.
        IssueItem item = list.get(position);
        holder.titleView.setText(item.title);
        holder.contentView.setText(item.content);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the attributes of its root are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_service"), null);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_service_title"));
            contentView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_content"));
        }
    }
}
