/*
 * Holds the row items behind a RecyclerView adapter and keeps the view in step with them. Each
 * change to the list is followed by the matching notify call, so subclasses only need to bind
 * views and can read rows through getItem.
 */
package com.alsadex.qrvox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private List<T> items;

    public BaseRecyclerAdapter() {
        this.items = new ArrayList<>();
    }

    public BaseRecyclerAdapter(List<T> items) {
        // Keeps the caller's list object itself, so changes made through this adapter also show up
        // in that list.
        this.items = items;
    }

    public void add(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        // A null list, which can come from the second constructor or from setItems, counts as zero
        // rows.
        return items == null ? 0 : items.size();
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        items.removeAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
