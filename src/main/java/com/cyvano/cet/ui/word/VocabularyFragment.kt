/*
 * Shows the items of one page type in a RecyclerView with swipe-to-refresh and load-more paging.
 * onViewCreated reads pageType from the arguments set by putPageTypeArguments, wires the list and
 * listeners, and then starts a refresh. Both refresh and load-more observe LiveData from
 * VocabularyModel and pass each result to dealResponse. dealResponse appends the result to the
 * fragment's list and tells the adapter whether more pages follow.
 */
package com.cyvano.cet.ui.word

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.data.VocabularyBean
import com.cyvano.cet.model.VocabularyModel
import com.cyvano.cet.repository.DataInstrumentation

class VocabularyFragment : Fragment() {

    private val adapter by lazy { VocabularyAdapter() }
    private val repository = DataInstrumentation()
    /**
     * Built through the factory with this fragment's repository; the model is scoped to the
     * fragment, so it outlives the view.
     */
    internal val model by viewModels<VocabularyModel> { VocabularyModel.Factory(repository) }
    /**
     * Sent to every refresh and load call; onViewCreated replaces this default.
     */
    var pageType = 1
    /**
     * Holds every loaded page; the adapter shows a copy of it. It is cleared only when a refresh
     * result arrives.
     */
    private val list: MutableList<RecommendWord> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = LayoutInflater.from(activity)
            .inflate(R.layout.activity_vocabulary_word, container, false)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments bundle must exist or the !! throws; a bundle without the key gives 0.
        pageType = arguments?.getInt("pageType")!!

        initRecyclerView()
        refresh()
    }

    private fun initRecyclerView() {

        //联系布局管理器
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(requireContext())
        //设置适配器
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
            adapter
        adapter.addChildClickViewIds(R.id.iv_click, R.id.container)
        // Keeps load-more from starting when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        //item子控件的点击事件
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data
            when (view.id) {

                R.id.container -> {
                    WordTrainingActivity.startRecommendActivity(
                        requireContext(),
                        false,
                        data[position] as RecommendWord
                    )
                }

                R.id.iv_click -> {
                    (data[position] as RecommendWord).apply {
                        // Flips the flag on the item in place and redraws only that row, so the
                        // list is not reloaded.
                        isExpand = !isExpand
                        adapter.notifyItemChanged(position)
                    }


                }
            }
        }


        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setOnRefreshListener { refresh() }
        // Each load-more request attaches an observer, tied to the view lifecycle, to the LiveData
        // from model.load.
        adapter.loadMoreModule.setOnLoadMoreListener {
            model.load(pageType)
               .observe(viewLifecycleOwner, object : Observer<VocabularyBean?> {

                override fun onChanged(t: VocabularyBean?) {

                    dealResponse(t)

                }
            })
        }

    }

    private fun refresh() {

        model.refresh(pageType)
            .observe(viewLifecycleOwner, object : Observer<VocabularyBean?> {

            override fun onChanged(t: VocabularyBean?) {
                // Clearing here rather than before the request keeps the old rows visible while
                // the refresh runs; pages then build on the emptied list.
                list.clear()

                dealResponse(t)

            }
        })
    }

    internal fun dealResponse(
        vocabularyBean: VocabularyBean?
    ) {
        finishRefresh()
        // A failed request: the retry view while nothing is shown, else a failed load-more.
        if (vocabularyBean == null) {
            if (list.isEmpty()) refreshVocabulary(null) else adapter.loadMoreModule.loadMoreFail()
            return
        }
        // A response with no list shows what is already held and ends paging.
        if (vocabularyBean.list == null) {
            adapter.setList(list)
            adapter.loadMoreModule.loadMoreEnd()
            return
        }
        list.addAll(vocabularyBean.list!!)
        adapter.setEmptyView(getEmptyView(requireContext(), 0) {
            refresh()
        })
        Log.e(
            "ListData",
            "listSize = ${list.size} , beanSize = ${vocabularyBean.list!!.size} , pageType = $pageType"
        )
        adapter.setList(list)
        // Pages hold up to 20 items, so a shorter page is the last one: with 35 items in all, the
        // first page of 20 completes and the second page of 15 ends load-more.
        if (vocabularyBean.list!!.size < 20) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * Stops the spinner after refresh and load-more results; requireView throws once the view is
     * gone.
     */
    fun finishRefresh() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) != null)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                false
    }

    fun putPageTypeArguments(pageType: Int) {
        val bundle = Bundle()
        bundle.putInt("pageType", pageType)
        arguments = bundle
    }

    /**
     * A null list means failure: the adapter is emptied and the empty view gets type 1 instead of
     * 0, and both types retry by refreshing.
     */
    fun refreshVocabulary(vocabularies: ArrayList<RecommendWord>?) {
        adapter.setNewInstance(vocabularies)
        context?.let {
            adapter.setEmptyView(
                getEmptyView(it, if (vocabularies == null) 1 else 0)
                { refresh() })
        }
    }
}
