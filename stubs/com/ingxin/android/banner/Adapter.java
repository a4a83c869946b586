/*
 * Stand-in for the ingxin banner kit's Adapter (com.ingxin.android.banner, the maker's kit, not
 * served): the pages of a Banner, one view per item.
 */
package com.ingxin.android.banner;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class Adapter<T> {

    private final List<T> items = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();

    @NonNull
    public abstract View getItemView(@NonNull ViewGroup parent, @NonNull T item, int position);

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
