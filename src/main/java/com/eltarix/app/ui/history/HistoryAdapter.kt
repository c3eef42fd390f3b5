/*
 * Renders history items as grid cells. ListAdapter diffs submitted lists by id and equality.
 * VH.bind loads each item's image with Glide, shows its date and forwards clicks to onClick.
 */
package com.eltarix.app.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eltarix.app.R
import com.eltarix.app.data.net.HistoryItem
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ItemHistoryBinding

class HistoryAdapter(
    private val onClick: (HistoryItem) -> Unit
) : ListAdapter<HistoryItem, HistoryAdapter.VH>(HistoryDiff()) {

    inner class VH(private val b: ItemHistoryBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(item: HistoryItem) {
            // Prefers the thumbnail over the full url. When both are null, an empty string is
            // loaded instead. A failed load shows bg_art_fallback.
            val imgUrl = (item.thumbnail_url ?: item.url)?.toFullUrl() ?: ""
            Glide.with(b.ivThumb)
                .load(imgUrl)
                .centerCrop()
                .error(R.drawable.bg_art_fallback)
                .into(b.ivThumb)
            // Keeps only the first ten characters of created_at, or is blank when it is absent.
            b.tvDate.text = item.created_at?.take(10) ?: ""
            b.root.setOnClickListener { onClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemHistoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    class HistoryDiff : DiffUtil.ItemCallback<HistoryItem>() {
        // Cells are matched by id, so a refreshed item with the same id updates its cell in place.
        override fun areItemsTheSame(a: HistoryItem, b: HistoryItem) = a.id == b.id
        override fun areContentsTheSame(a: HistoryItem, b: HistoryItem) = a == b
    }
}
