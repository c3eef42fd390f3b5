/*
 * Shows recent generation jobs as rows. ListAdapter diffs each submitted list with JobDiff.
 * VH.bind maps a job's prompt, status, progress and first image onto its row. A row click passes
 * the bound job to onClick.
 */
package com.eltarix.app.ui.generate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eltarix.app.data.net.GenerationJob
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ItemJobBinding

class RecentJobAdapter(
    private val onClick: (GenerationJob) -> Unit,
) : ListAdapter<GenerationJob, RecentJobAdapter.VH>(JobDiff()) {

    inner class VH(private val binding: ItemJobBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(job: GenerationJob) {
            // A null prompt shows as empty, and longer prompts are cut to their first 80
            // characters.
            binding.tvPrompt.text = (job.prompt ?: "").take(80)
            // Several backend spellings share one label. For example, queued with queue_position 3
            // shows 排队中 · 第 3 位, and running at progress 0 shows only 生成中. Unknown statuses are
            // shown raw.
            binding.tvStatus.text = when (job.status) {
                "queued"    -> job.queue_position?.let { "排队中 · 第 $it 位" } ?: "排队中"
                "running"   -> if (job.progress > 0) "生成中 · ${job.progress}%" else "生成中"
                "completed", "done", "succeeded" -> "已完成"
                "failed", "error" -> "生成失败"
                "cancelled" -> "已取消"
                else        -> job.status
            }
            // These hex literals exceed Int range, so they are Long and need toInt to become ARGB
            // colour ints. Every status other than failed or completed gets the third colour.
            binding.tvStatus.setTextColor(
                when (job.status) {
                    "failed", "error"  -> 0xFFF44336.toInt()
                    "completed", "done", "succeeded" -> 0xFF4CAF50.toInt()
                    else              -> 0xFFFF9800.toInt()
                }
            )
            // 缩略图
            job.images?.firstOrNull()?.let { img ->
                val url = img.thumb_url ?: img.thumbnail_url ?: img.url
                // Uses thumb_url first, then thumbnail_url, then the full url, and only for the
                // first image.
                Glide.with(binding.ivThumb).load(url.toFullUrl()).centerCrop().into(binding.ivThumb)
            } ?: Glide.with(binding.ivThumb).clear(binding.ivThumb) // 无图时清掉复用行的旧图
            binding.root.setOnClickListener { onClick(job) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemJobBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    class JobDiff : DiffUtil.ItemCallback<GenerationJob>() {
        // Rows are matched by id, so a job whose status changes is rebound in place.
        override fun areItemsTheSame(a: GenerationJob, b: GenerationJob) = a.id == b.id
        override fun areContentsTheSame(a: GenerationJob, b: GenerationJob) = a == b
    }
}
