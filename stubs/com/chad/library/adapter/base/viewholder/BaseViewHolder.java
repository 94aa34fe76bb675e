// Stands in for BaseRecyclerViewAdapterHelper's view holder
// (com.chad.library.adapter.base.viewholder.BaseViewHolder), JitPack only: chainable setters by
// view id.
package com.chad.library.adapter.base.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Finds the view anew on each call, whereas the library caches views by id.
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) itemView.findViewById(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        ((TextView) itemView.findViewById(viewId)).setTextColor(color);
        return this;
    }

    /** GONE when isGone, else VISIBLE. */
    public BaseViewHolder setGone(int viewId, boolean isGone) {
        itemView.findViewById(viewId).setVisibility(isGone ? View.GONE : View.VISIBLE);
        return this;
    }

    /** VISIBLE when isVisible, else INVISIBLE. */
    public BaseViewHolder setVisible(int viewId, boolean isVisible) {
        itemView.findViewById(viewId).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
