/*
 * Binds Course items to item_course rows for a RecyclerView, with ListAdapter and the Diff
 * callback working out which rows change when a new list is submitted. Each row shows the title, a
 * summary, the category and a cover image loaded by Glide, and a tap passes that row's course to
 * the onClick callback.
 */
package com.eltarix.app.ui.academy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eltarix.app.R
import com.eltarix.app.data.net.Course
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ItemCourseBinding

class CourseAdapter(private val onClick: (Course) -> Unit) :
    ListAdapter<Course, CourseAdapter.VH>(Diff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemCourseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    inner class VH(private val b: ItemCourseBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(item: Course) {
            b.tvTitle.text = item.title
            // An empty or blank summary falls back to the intro text.
            b.tvSummary.text = item.summary.ifBlank { item.intro }
            b.tvCategory.text = item.category.ifBlank { "AI 设计" }

            Glide.with(b.ivCover)
                .load(item.coverImage().toFullUrl())
                .centerCrop()
                .error(R.drawable.bg_art_fallback)
                .into(b.ivCover)

            // The listener is set again on each bind, so a recycled row always reports the course
            // it currently shows.
            b.root.setOnClickListener { onClick(item) }
        }
    }

    class Diff : DiffUtil.ItemCallback<Course>() {
        /**
         * Rows are matched by id, so a course whose other fields change keeps its row and is
         * rebound in place.
         */
        override fun areItemsTheSame(a: Course, b: Course) = a.id == b.id
        /**
         * Content equality is whatever Course's equals defines, and it decides whether a matched
         * row is rebound.
         */
        override fun areContentsTheSame(a: Course, b: Course) = a == b
    }
}
