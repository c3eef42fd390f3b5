/*
 * Shows one image with its title, optional description and date, all read from intent extras
 * written by start. The image URL goes through toFullUrl only when present and non-blank; that
 * same nullable url drives the Glide load, whether the save button is visible, and the save click.
 * The click calls GallerySaver.saveUrl inside lifecycleScope and toasts success or failure.
 */
package com.eltarix.app.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.eltarix.app.R
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ActivityWorkDetailBinding
import com.eltarix.app.util.GallerySaver
import kotlinx.coroutines.launch

/**
 * 作品详情：大图 + 标题 + 描述 + 日期，可保存到相册。
 */
class WorkDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWorkDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorkDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing or whitespace-only extra yields null, so the save button stays hidden.
        val url = intent.getStringExtra(EXTRA_URL)?.takeIf { it.isNotBlank() }?.toFullUrl()
        binding.tvTitle.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        showLine(binding.tvDesc, intent.getStringExtra(EXTRA_DESC))
        showLine(binding.tvDate, intent.getStringExtra(EXTRA_DATE))
        Glide.with(this).load(url).error(R.drawable.bg_art_fallback).into(binding.ivImage)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnSave.visibility = if (url != null) View.VISIBLE else View.GONE
        binding.btnSave.setOnClickListener {
            lifecycleScope.launch {
                // If url is null, the elvis return leaves the coroutine before saving and without
                // a toast.
                val ok = GallerySaver.saveUrl(this@WorkDetailActivity, url ?: return@launch)
                Toast.makeText(
                    this@WorkDetailActivity,
                    if (ok) "保存成功，已存入手机相册" else "保存失败，请稍后重试",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    /**
     * Null or whitespace-only text hides the view, e.g. null or " " gives GONE while "abc" is
     * shown.
     */
    private fun showLine(view: TextView, text: String?) {
        view.text = text.orEmpty()
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_DESC = "extra_desc"
        private const val EXTRA_DATE = "extra_date"

        /**
         * description, date and imageUrl may be null and are stored as null extras; showLine then
         * hides those lines.
         */
        fun start(context: Context, imageUrl: String?, title: String, description: String? = null, date: String? = null) {
            context.startActivity(
                Intent(context, WorkDetailActivity::class.java)
                    .putExtra(EXTRA_URL, imageUrl)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_DESC, description)
                    .putExtra(EXTRA_DATE, date)
            )
        }
    }
}
