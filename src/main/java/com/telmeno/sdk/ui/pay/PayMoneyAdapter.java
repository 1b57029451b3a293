/*
 * Shows a list of amount strings as selectable rows and highlights one selected row with a
 * different background. Each row shows the plain amount and the amount after a fullwidth ￥ sign. A
 * tap stores the row's position, rebinds every row, then passes the amount to the callback.
 */
package com.telmeno.sdk.ui.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;

public class PayMoneyAdapter extends RecyclerView.Adapter<PayMoneyAdapter.ViewHolder> {
    private final List<String> list;
    private final Callback callback;
    /**
     * 0 highlights the first amount before any tap; clearSelection sets -1, which matches no
     * position.
     */
    private int selectPosition = 0;


    /**
     * The list is kept by reference, so later changes to it show only after a notify call.
     */
    public PayMoneyAdapter(List<String> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }



    interface Callback {
        void callback(String money);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String money = list.get(position);
        holder.itemView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. notifyDataSetChanged rebinds all rows
                // so the old selection loses its highlight before the callback runs.
                PayMoneyAdapter.this.selectPosition = position;
                PayMoneyAdapter.this.notifyDataSetChanged();
                callback.callback(money);
            }

        }));
        holder.moneyView.setText(money);
        // An amount of "30" shows as "30" in the first view and "￥30" in the second.
        holder.money2View.setText(String.format("\uFFE5%s", money));
        if (position == selectPosition) {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay"));
        } else {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay_other"));
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_money"), null);
        return new ViewHolder(view);

    }

    /**
     * No rebind is triggered here, so the highlight goes away only when the rows are next bound.
     */
    public void clearSelection() {
        this.selectPosition = -1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView moneyView;
        TextView money2View;

        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            moneyView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_money"));
            money2View = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_money2"));
            rootView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_root"));
        }
    }
}
