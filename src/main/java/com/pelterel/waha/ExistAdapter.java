/*
 * Shows a list of BaqatActivity.ExistItem entries in a RecyclerView, one baqat_exist_row per item,
 * showing its code and label. The adapter holds the caller's list itself, not a copy, so later
 * changes to that list show only after the caller notifies the adapter.
 */
package com.pelterel.waha;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ExistAdapter extends RecyclerView.Adapter<ExistAdapter.ExistViewHolder> {
    private List<BaqatActivity.ExistItem> items;
    Context context;

    public ExistAdapter(Context context, List<BaqatActivity.ExistItem> itemlist) {
        items = itemlist;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count is read from the live list on every call, so it always matches what
        // onBindViewHolder can fetch while the list is unchanged.
        return items.size();
    }

    @Override
    public ExistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.baqat_exist_row, null);
        return new ExistViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ExistViewHolder viewHolder, int position) {
        BaqatActivity.ExistItem item = items.get(position);
        viewHolder.codeText.setText(item.getCode());
        viewHolder.labelText.setText(item.getLabel());
    }

    /**
     * The two text views are looked up once per inflated row, so rebinding a recycled row only
     * sets text instead of searching its view tree again.
     */
    public class ExistViewHolder extends RecyclerView.ViewHolder {
        public TextView codeText;
        public TextView labelText;

        public ExistViewHolder(View view) {
            super(view);
            codeText = view.findViewById(R.id.textViewExistCode);
            labelText = view.findViewById(R.id.textViewExistLabel);
        }
    }
}
