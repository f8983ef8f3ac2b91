/*
 * Checks GlossaryActivity's three VocabularyFragment lists against the words StandInServer returns
 * for a user: their tab labels, their contents before and after a training record, paging, and the
 * retry view. Each test signs in a different phone through Words, opens the glossary, and finds a
 * list by its fragment's pageType. The lists load asynchronously, so each check waits on the
 * adapter's data. pullToRefresh calls the SwipeRefreshLayout's listener directly, which reloads a
 * list without a swipe gesture.
 */
package com.cyvano.cet.screens

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.cyvano.cet.R
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.ui.word.GlossaryActivity
import com.cyvano.cet.ui.word.Tablayout
import com.cyvano.cet.ui.word.VocabularyAdapter
import com.cyvano.cet.ui.word.VocabularyFragment
import com.cyvano.cet.ui.word.WordTrainingActivity
import com.cyvano.cet.utils.UserCacheUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The vocabulary lists by mastery, paged by the server, with their empty and retry views. */
@RunWith(RobolectricTestRunner::class)
class VocabularyTest {
    /**
     * The index extra is passed to the glossary as it starts.
     */
    private fun glossary(index: Int) = Robolectric.buildActivity(GlossaryActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), GlossaryActivity::class.java).putExtra("index", index)).setup().get()

    /** The list of tab [pageType] (1 mastered, 2 unclear, 3 not mastered). */
    private fun list(glossary: GlossaryActivity, pageType: Int): RecyclerView =
        glossary.supportFragmentManager.fragments.filterIsInstance<VocabularyFragment>().first { it.pageType == pageType }
            .requireView().findViewById(R.id.recycler_view)

    private fun adapter(list: RecyclerView) = list.adapter as VocabularyAdapter

    /**
     * Reads the adapter's data, so it counts every loaded word, including words not laid out on
     * screen.
     */
    private fun names(list: RecyclerView) = adapter(list).data.map { it.wordName }

    /** The words the list's rows show. */
    private fun shown(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        // Rows with no word view, such as a load-more footer, are skipped.
        list.getChildAt(it).findViewById<TextView>(R.id.tv_word_name)?.text?.toString()
    }

    /**
     * Null when the adapter has no empty layout.
     */
    private fun tip(list: RecyclerView) = adapter(list).emptyLayout?.findViewById<TextView>(R.id.tv_tip)?.text?.toString()

    private fun pullToRefresh(list: RecyclerView) {
        val swipe = list.parent as SwipeRefreshLayout
        // The refresh listener is private, so it is read by reflection; onRefresh runs the
        // fragment's reload just as a swipe would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun vocabularyListsFollowTrainingAndOpenAWord() {
        // A different phone in each test, so records from one test do not change another's lists.
        Words.signIn("13907000081")
        val main = Words.main()
        main.findViewById<View>(R.id.vocabulary).performClick()
        val glossary = Screens.launch<GlossaryActivity>(assertStarted(GlossaryActivity::class.java, main))
        val tabs = glossary.findViewById<Tablayout>(R.id.tab)
        assertEquals(listOf("掌握", "模糊", "未掌握"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        val (mastered, unclear, rest) = (1..3).map { list(glossary, it) }
        // At first all 12 level-4 words are not mastered, and the mastered list shows its empty
        // tip.
        Screens.waitUntil("the lists") { names(rest).size == 12 && tip(mastered) == "暂无数据" }

        // Records one word as mastered and one as unclear, so the not-mastered list drops from 12
        // to 10.
        Words.record("4", mastered = listOf("4001"), unclear = listOf("4002"))
        listOf(mastered, unclear, rest).forEach(::pullToRefresh)
        Screens.waitUntil("the lists to follow the record") { names(rest).size == 10 }
        // Selecting the first tab and idling lays out that tab's rows before they are read.
        tabs.getChildAt(0).performClick()
        Screens.idleFor(500)
        assertEquals(listOf("abandon"), shown(mastered))
        assertEquals(listOf("ability"), shown(unclear))
        assertEquals("absorb", shown(rest).first())
        val row = mastered.findViewHolderForAdapterPosition(0)!!.itemView
        // The translation stays hidden until the row's icon is tapped.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_translation).visibility)
        row.findViewById<View>(R.id.iv_click).performClick()
        Screens.idleFor(100)
        assertEquals(View.VISIBLE, mastered.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_translation).visibility)

        // Tapping a row opens WordTrainingActivity on that word with its paraphrase shown and the
        // bottom bar hidden.
        mastered.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()
        val word = Screens.launch<WordTrainingActivity>(assertStarted(WordTrainingActivity::class.java, glossary))
        assertEquals("abandon", word.findViewById<TextView>(R.id.word).text.toString())
        assertEquals(View.VISIBLE, word.findViewById<View>(R.id.paraphrase).visibility)
        assertEquals(View.GONE, word.findViewById<View>(R.id.layout_bottom).visibility)
    }

    @Test
    fun loadMoreTakesPagesOfTwentyAndStopsAfterTheLast() {
        Words.signIn("13907000082")
        // Level 6 has enough unmastered words to need more than one page.
        UserCacheUtil.saveLevel("6")
        val rest = list(glossary(2), 3)
        Screens.waitUntil("the first page") { names(rest).size == 20 }
        Screens.idleFor(100)
        // Complete after the first page of 20 means that another page may follow.
        assertEquals(LoadMoreStatus.Complete, adapter(rest).loadMoreModule.loadMoreStatus)

        // Scrolling to the last item triggers the load-more request.
        rest.scrollToPosition(adapter(rest).itemCount - 1)
        // End means the server returned its final page.
        Screens.waitUntil("the last page") { adapter(rest).loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        rest.scrollToPosition(24)
        Screens.idleFor(200)
        // Position 24 is the 25th word, loaded by the second page.
        val last = rest.findViewHolderForAdapterPosition(24)!!.itemView
        assertEquals("vulnerable", last.findViewById<TextView>(R.id.tv_word_name).text.toString())
    }

    @Test
    fun aFailedRequestShowsRetryThatLoadsTheList() {
        Words.signIn("13907000083")
        UserCacheUtil.saveLevel("") // the server refuses a request without a level
        val rest = list(glossary(2), 3)
        Screens.waitUntil("the retry view") { tip(rest) == "页面加载失败，请重新加载！" }
        val retry = adapter(rest).emptyLayout!!.findViewById<View>(R.id.tv_retry)
        assertEquals(View.VISIBLE, retry.visibility)

        // With a level saved again, the retry request succeeds and the full list of 12 loads.
        UserCacheUtil.saveLevel("4")
        retry.performClick()
        Screens.waitUntil("the list") { names(rest).size == 12 }
    }
}
