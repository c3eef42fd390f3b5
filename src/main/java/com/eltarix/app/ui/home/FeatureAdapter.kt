/*
 * Shows a fixed list of string pairs as RecyclerView rows and reports taps through the onClick
 * callback. Each row's VH.bind puts the first element in tvIcon and the second in tvTitle.
 */
package com.eltarix.app.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltarix.app.databinding.ItemFeatureBinding

class FeatureAdapter(
    private val features: List<Pair<String, String>>,
    private val onClick: (Pair<String, String>) -> Unit
) : RecyclerView.Adapter<FeatureAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemFeatureBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(features[position])
    }

    override fun getItemCount() = features.size

    inner class VH(private val binding: ItemFeatureBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(f: Pair<String, String>) {
            binding.tvIcon.text = f.first
            binding.tvTitle.text = f.second
            // The listener is set again on every bind, so a recycled row always reports the pair
            // it currently shows.
            binding.root.setOnClickListener { onClick(f) }
        }
    }
}
