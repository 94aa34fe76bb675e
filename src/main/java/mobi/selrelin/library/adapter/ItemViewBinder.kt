package mobi.selrelin.library.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Binder of one row class of MultiTypeAdapter: onCreateViewHolder(LayoutInflater, ViewGroup) and
 * onBindViewHolder(holder, item).
 */
abstract class ItemViewBinder<T, VH : RecyclerView.ViewHolder> : com.drakeet.multitype.ItemViewBinder<T, VH>()
