/*
 * Shows the user's works in a three-column grid. onViewCreated fills it with MockData.works, then
 * loadHistory fetches the first page from RanvasRepository and, on success, replaces the list and
 * count text. Pull-to-refresh runs loadHistory again. Each fetch runs in the view lifecycle scope,
 * so binding is only touched while the view exists.
 */
package com.eltarix.app.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.eltarix.app.data.MockData
import com.eltarix.app.data.net.HistoryItem
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.databinding.FragmentHistoryBinding
import com.eltarix.app.ui.web.WorkDetailActivity
import kotlinx.coroutines.launch

class HistoryFragment : Fragment() {

    private var _binding: FragmentHistoryBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val repo = RanvasRepository()
    private var adapter: HistoryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvHistory.layoutManager = GridLayoutManager(requireContext(), 3)
        // Opens the detail screen with the full url ahead of the thumbnail, the reverse of the
        // cell's order. A default title is used when none is set.
        adapter = HistoryAdapter { item ->
            WorkDetailActivity.start(
                requireContext(),
                item.url ?: item.thumbnail_url,
                item.title ?: "我的作品",
                date = item.created_at?.take(10)
            )
        }
        binding.rvHistory.adapter = adapter

        // 先显示 mock 数据，API 加载后替换
        // Mock works fill the grid until a successful load replaces them. A failed load leaves
        // them in place.
        adapter?.submitList(MockData.works())
        binding.tvWorksCount.text = "加载中…"

        loadHistory()

        binding.swipeRefresh.setOnRefreshListener { loadHistory() }
    }

    private fun loadHistory() {
        // Set for both the first load and manual refreshes. It is cleared before the result is
        // handled, so it stops on success and failure alike.
        binding.swipeRefresh.isRefreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the first 50 works are fetched, but the count text uses data.total, so the
            // count can exceed the cells shown.
            val result = repo.getMyImages(offset = 0, limit = 50)
            binding.swipeRefresh.isRefreshing = false
            // Server images are mapped to HistoryItem, with media_type as kind and no title
            // passed.
            result.onSuccess { data ->
                val items = data.items.map { img ->
                    HistoryItem(
                        id = img.id,
                        kind = img.media_type,
                        url = img.url,
                        thumbnail_url = img.thumbnail_url,
                        created_at = img.created_at
                    )
                }
                adapter?.submitList(items)
                binding.tvWorksCount.text = "共 ${data.total} 件作品"
                if (items.isEmpty()) {
                    binding.tvEmpty.visibility = View.VISIBLE
                    binding.tvEmptyText.text = "还没有作品，去创作一张试试"
                } else {
                    binding.tvEmpty.visibility = View.GONE
                }
            }.onFailure {
                // 保持 mock 数据
                binding.rvHistory.visibility = View.VISIBLE
                binding.tvWorksCount.text = "加载失败，下拉重试"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
