/*
 * Shows the gallery as a two-column grid that starts with mock entries and swaps in the remote
 * feed once it arrives. Data flows from RanvasRepository through loadFeed into the GalleryAdapter.
 * A tap builds a detail screen from the item's fields. The isLoading flag and the view-lifecycle
 * coroutine keep loads from overlapping or touching a destroyed view.
 */
package com.eltarix.app.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.eltarix.app.data.MockData
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.databinding.FragmentGalleryBinding
import com.eltarix.app.ui.web.WorkDetailActivity
import kotlinx.coroutines.launch

class GalleryFragment : Fragment() {

    private var _binding: FragmentGalleryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window it throws.
     */
    private val binding get() = _binding!!
    private val repo = RanvasRepository()

    private var galleryAdapter: GalleryAdapter? = null
    /**
     * Set while a request is in flight so repeat calls to loadFeed return early.
     */
    private var isLoading = false
    /**
     * Holds next_cursor from the last successful response.
     */
    private var currentCursor: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvGallery.layoutManager = GridLayoutManager(requireContext(), 2)
        galleryAdapter = GalleryAdapter { item ->
            val cover = item.cover_url ?: item.images?.firstOrNull()?.url
            val title = item.title ?: "画廊作品"

            WorkDetailActivity.start(
                requireContext(),
                cover,
                title,
                item.description,
                listOfNotNull(
                    item.author_name?.let { "@$it" },
                    item.created_at?.take(10),
                    item.views.takeIf { it > 0 }?.let { "浏览 $it" }
                ).joinToString(" · ")
            )
        }
        binding.rvGallery.adapter = galleryAdapter

        // Show mock entries until the feed has loaded
        galleryAdapter?.submitList(MockData.gallery())
        loadFeed()
    }

    private fun loadFeed() {
        if (isLoading) return
        isLoading = true
        binding.progressBar.visibility = View.VISIBLE

        // The view lifecycle scope cancels this coroutine in onDestroyView, so binding is never
        // read after _binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = repo.getGalleryFeed(limit = 48)
            // The flag is cleared before the result is checked, so it resets on both success and
            // failure.
            isLoading = false
            binding.progressBar.visibility = View.GONE
            result.onSuccess { response ->
                if (response.items.isNotEmpty()) {
                    galleryAdapter?.submitList(response.items)
                }
                currentCursor = response.next_cursor
            }.onFailure {
                // A failure shows a short toast with the exception message and keeps whatever list
                // is already shown.
                Toast.makeText(requireContext(), "画廊加载失败：${it.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not hold a destroyed view.
        _binding = null
    }
}
