/*
 * Shows gallery items as grid cards and reports taps through the click callback given at
 * construction. ListAdapter diffs each submitted list on a background thread using GalleryDiff,
 * then binds only the changed rows through VH.bind. Images load through Glide, and every view
 * field is set on each bind so recycled holders keep no stale state.
 */
package com.eltarix.app.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eltarix.app.R
import com.eltarix.app.data.net.GalleryItem
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ItemGalleryBinding

class GalleryAdapter(
    private val onClick: (GalleryItem) -> Unit
) : ListAdapter<GalleryItem, GalleryAdapter.VH>(GalleryDiff()) {

    inner class VH(private val binding: ItemGalleryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: GalleryItem) {
            // The thumbnail is preferred and the full cover is the fallback, each expanded by
            // toFullUrl; the value is empty when both are null.
            val thumbUrl = item.cover_thumbnail_url?.toFullUrl()
                ?: item.cover_url?.toFullUrl()
                ?: ""

            Glide.with(binding.ivCover)
                .load(thumbUrl)
                .centerCrop()
                .error(R.drawable.bg_art_fallback)
                .into(binding.ivCover)

            binding.tvTitle.text = item.title ?: ""
            // Both branches are set because a recycled holder may still show the badge from a
            // featured item.
            binding.tvBadge.visibility = if (item.is_featured) View.VISIBLE else View.GONE
            // Names get an "@" prefix, for example "ann" becomes "@ann"; a missing name shows a
            // fixed placeholder instead.
            binding.tvAuthor.text = item.author_name?.let { "@$it" } ?: "千里马用户"
            binding.tvLikes.text = "♡ ${item.likes}"

            // The listener is replaced on every bind, so a tap always reports the item currently
            // shown in that row.
            binding.root.setOnClickListener { onClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    class GalleryDiff : DiffUtil.ItemCallback<GalleryItem>() {
        /**
         * Rows match by gallery_id, so an edited item animates in place instead of being removed
         * and re-added.
         */
        override fun areItemsTheSame(a: GalleryItem, b: GalleryItem) = a.gallery_id == b.gallery_id
        /**
         * Compares whole items with equals; any differing field triggers a rebind.
         */
        override fun areContentsTheSame(a: GalleryItem, b: GalleryItem) = a == b
    }
}
