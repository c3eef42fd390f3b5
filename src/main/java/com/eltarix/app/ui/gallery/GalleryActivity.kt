/*
 * Hosts the gallery screen: the activity inflates its own layout with a back button that finishes
 * it, and places a single GalleryFragment into the container, which loads and shows the feed.
 */
package com.eltarix.app.ui.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eltarix.app.R
import com.eltarix.app.databinding.ActivityGalleryBinding

class GalleryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGalleryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one; adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, GalleryFragment())
                .commit()
        }
    }

    companion object {
        /**
         * Opens the gallery from any context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, GalleryActivity::class.java))
        }
    }
}
