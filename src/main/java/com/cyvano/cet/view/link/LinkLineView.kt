/*
 * Shows a matching exercise in which words in a left column are linked by taps to entries in a
 * shuffled right column, and draws a connecting line over the children for each link. setData
 * resets both columns and fills them, with ContentView items on the left and RightContentView
 * items on the right. A left tap selects currLeftIndex. A right tap links the selected left item,
 * stores the right word's wordId in the left word's choiceWordId, and moves selection to the next
 * unlinked left item. Tapping an already linked right item breaks its link instead. linkedCount
 * and isLinkComplete track progress, and the Listener is told only when completeness changes.
 */
package com.cyvano.cet.view.link

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.utils.GsonUtil
import com.cyvano.lib_view.link.ScreenUtils
import com.lantalio.common.util.log.LogUtils
import kotlinx.android.synthetic.main.view_link_line.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class LinkLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val TAG = "LinkLineView"
    private val mLeftData = mutableListOf<RecommendWord>()
    private var mRightData = mutableListOf<RecommendWord>()
    private var currLeftIndex = 0
    /**
     * Read once at construction; the left column gets 32% and the right 42% of it, so a 1080 px
     * screen gives 345 and 453 px.
     */
    private val sWidth: Int = ScreenUtils.getScreenW(this.context)
    private var mListener: Listener? = null
    /**
     * Number of linked pairs, kept between 0 and mLeftData.size by the right-item click handler.
     */
    private var linkedCount: Int = 0
    private var isLinkComplete: Boolean = false
    private val mLineColors: Array<Int> = kotlin.run {
        arrayOf(
            Color.parseColor("#FF3F00"),
            Color.parseColor("#FFA98D"),
            Color.parseColor("#FFAD0A")
        )
    }
    private val mPaint: Paint = Paint()
    private var marginBottom = 0
    private var outCircleR: Float = 0f
    private var inCircleR: Float = 0f
    private var outCircleColor: Int = 0

    init {
        View.inflate(context, R.layout.view_link_line, this)
        // The dip sizes are converted to pixels once here and reused by every item and by
        // dispatchDraw.
        marginBottom = ScreenUtils.dip2px(context, 10f)
        outCircleR = ScreenUtils.dip2px(context, 3.5f).toFloat()
        inCircleR = ScreenUtils.dip2px(context, 1.5f).toFloat()
        outCircleColor = Color.parseColor("#222222")
        mPaint.strokeWidth = ScreenUtils.dip2px(context, 2f).toFloat()
        mPaint.isAntiAlias = true

        layout_left.let {
            // The width change is posted to the view's message queue rather than applied inside
            // init.
            it.post {
                layout_left.layoutParams.width = (sWidth * 0.32f).toInt()
                // Reassigning layoutParams makes the new width take effect; mutating the width
                // field alone does not.
                layout_left.layoutParams = layout_left.layoutParams
            }
        }

        layout_right.let {
            it.post {
                layout_right.layoutParams.width = (sWidth * 0.42f).toInt()
                layout_right.layoutParams = layout_right.layoutParams
            }
        }
        LogUtils.e(TAG, "120DP=" + ScreenUtils.dip2px(context, 120f))
        LogUtils.e(TAG, "sWidth=" + sWidth + "layout_left width=" + (sWidth * 0.32f).toInt() + "layout_right width=" + (sWidth * 0.42f).toInt())
    }

    fun setData(data: List<RecommendWord>?) {
        // Null or empty input returns early and leaves the current items and links untouched.
        if (data.isNullOrEmpty()) return
        val leftData = mutableListOf<RecommendWord>()
        val rightData = mutableListOf<RecommendWord>()
        // Both lists hold the same RecommendWord objects, so each word appears once on each side
        // before the right side is shuffled.
        data.forEach {
            leftData.add(it)
            rightData.add(it)
        }
        setData(leftData, rightData)

    }

    /**
     * Items are built by pairing each left index with the same right index and the reverse, so
     * both lists must have the same size.
     */
    fun setData(leftData: List<RecommendWord>, rightData: List<RecommendWord>) {
        mLeftData.clear()
        mRightData.clear()
        layout_left.removeAllViews()
        layout_right.removeAllViews()
        linkedCount = 0
        isLinkComplete = false
        mLeftData.addAll(leftData)
        mRightData.addAll(rightData)
        // Shuffling happens on the internal copy, so the caller's list order is unchanged.
        mRightData.shuffle()    //随机打乱右边的排序
        currLeftIndex = 0
        LogUtils.e("左边数据", GsonUtil.parseListToJson(mLeftData))
        LogUtils.e("右边数据", GsonUtil.parseListToJson(mRightData))
        // The left column is built first because right-item clicks look up left children by
        // currLeftIndex.
        addLeftView()
        addRightView()
    }

    private fun addLeftView() {
        mLeftData.forEachIndexed { index, recommendWord ->
            ContentView(this.context).apply {
                tag = index
                lineColor = getLineColor(index)
                setWord(recommendWord)
                // Each left item is given the text of the right item in the same row (after
                // shuffling) and the right column width.
                setAdaptContent(mRightData[index].getQuestion(), (sWidth * 0.42).toInt())
                LogUtils.e("左边添加右边词", "i=$index\n" + GsonUtil.parseListToJson(mRightData[index]))
                unlinked()  //还原连接状态
                // Only the item at currLeftIndex, which is 0 after setData, starts selected.
                isChecked = index == currLeftIndex
                onClick {
                    val clickIndex = tag as Int
                    LogUtils.e(TAG, "点击左边=${clickIndex}\n左边上一个选择的是=${currLeftIndex}")
                    LogUtils.e(TAG, "左边上一个连线状态:choiceWordId=${mLeftData[currLeftIndex].choiceWordId}")
                    // Linked left items ignore taps; a link is broken only by tapping its right
                    // item.
                    if (isLinked()) return@onClick  //已连接
                    // Clears the check on the previously selected left item before selecting the
                    // tapped one.
                    if (clickIndex != currLeftIndex) {
                        (this@LinkLineView.layout_left.getChildAt(currLeftIndex) as ContentView).isChecked = false
                    }
                    this@apply.isChecked = true
                    currLeftIndex = clickIndex
                }
            }.let { ContentView ->
                val params = LinearLayout.LayoutParams(-1, -2).apply {
                    topMargin = marginBottom
                }
                layout_left.addView(ContentView, params)
            }
        }
    }

    private fun getLineColor(index: Int): Int {
        // Colors change every three rows and cycle: indexes 0–2 use the first color, 3–5 the
        // second, 6–8 the third, and 9 starts over.
        return mLineColors[index / 3 % 3]
    }

    private fun addRightView() {
        mRightData.forEachIndexed { index, recommendWord ->
            RightContentView(this.context).apply {
                tag = index
                setContent(recommendWord.getQuestion())
                setAdaptContent(mLeftData[index].getAnswer(), (sWidth * 0.32f).toInt())
                unlinked()  //还原连接状态
                onClick {
                    // Unlinking clears the left word's choiceWordId, resets both items and
                    // unchecks the left one.
                    if (isLinked()) {     //已连接 断开连接状态
                        val leftView = getLinkedView()!!
                        leftView.getWord()?.choiceWordId = null
                        unlinked()
                        leftView.unlinked()
                        leftView.isChecked = false
                        linkedCount--
                        if (linkedCount <= 0) {
                            linkedCount = 0
                            this@LinkLineView.layout_left.getChildAt(0).performClick()    //当前只有一个连线 点击断开自动跳到第一个
                        } else if (linkedCount == mLeftData.size - 1) {
                            leftView.performClick()    //当前阶段已完成 点击最后一个被断开的item 继续连线
                        }
                        // Reports incompleteness, which fires the listener only if the state was
                        // complete before.
                        dealLinkStatus(false)
                        this@LinkLineView.invalidate()

                        return@onClick
                    }
                    // A new link always uses the currently selected left item.
                    val leftWord = mLeftData[currLeftIndex]
                    makeLinked(this@LinkLineView.layout_left.getChildAt(currLeftIndex) as ContentView, this@apply)
                    linkedCount++
                    if (linkedCount > mLeftData.size) {
                        linkedCount = mLeftData.size
                    }
                    leftWord.choiceWordId = recommendWord.wordId
                    // findNextLeftView also updates completion state; when every item is linked it
                    // returns null and nothing is clicked.
                    findNextLeftView()?.performClick()
                    this@LinkLineView.invalidate()
                }
            }.let { rightContentView ->
                val params = LinearLayout.LayoutParams(-1, -2).apply {
                    topMargin = marginBottom
                }
                layout_right.addView(rightContentView, params)
            }
        }
    }

    private fun makeLinked(left: ContentView, right: RightContentView) {
        if (left.isLinked()) {
            LogUtils.e(TAG, "连接错误1:左边View已经连接 当前左边View的位置=${left.tag} 右边View的位置=${right.tag}")
            return
        }
        if (right.isLinked()) {
            LogUtils.e(TAG, "连接错误2:右边View已经连接 当前左边View的位置=${left.tag} 右边View的位置=${right.tag}")
            return
        }
        left.linkedTo(right)
        right.linkedTo(left)
    }

    private fun findNextLeftView(): ContentView? {
        return findNextLeftView(currLeftIndex)
    }

    /**
     * Searches forward from index + 1 and wraps to a scan from 0 at the end; with four items,
     * current 1 and items 2 and 3 linked, it recurses to 3, then scans and returns item 0 if it is
     * unlinked.
     */
    private fun findNextLeftView(index: Int): ContentView? {
        //找到左边未连接的第一个连
        if (index < layout_left.childCount - 1) {
            val leftView = layout_left.getChildAt(index + 1) as ContentView
            if (!leftView.isLinked()) {
                dealLinkStatus(false)
                return leftView
            }
            return findNextLeftView(index + 1)
        } else {
            for (i in 0 until layout_left.childCount) {
                val left = layout_left.getChildAt(i) as ContentView
                if (!left.isLinked()) {
                    dealLinkStatus(false)
                    return left
                }
            }
        }
        //说明左右连线全部完成
        dealLinkStatus(true)
        return null
    }

    /**
     * 处理完成状态
     * @param isComplete 是否完成
     */
    private fun dealLinkStatus(isComplete: Boolean) {
        // Repeated calls with an unchanged value are silent, so the listener sees only
        // transitions.
        if (isLinkComplete != isComplete) {
            mListener?.onLinkComplete(isComplete, mLeftData)
        }
        isLinkComplete = isComplete
    }

    /**
     * Drawing after super puts the lines on top of the child views.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (i in 0 until layout_right.childCount) {
            val rightView = layout_right.getChildAt(i) as RightContentView
            if (rightView.isLinked()) {
                val leftView = rightView.getLinkedView()
                // The left item's right edge is relative to layout_left, so the column's left
                // offset is added; the line ends at the right column's left edge.
                val startX = (layout_left.left + leftView!!.right).toFloat()
                val startY = (leftView.top + leftView.bottom) / 2f
                val endX = layout_right.left.toFloat()
                val endY = (rightView.top + rightView.bottom) / 2f
                LogUtils.e(TAG, "startX$startX    startY=$startY    endX=$endX    endY=$endY")
                mPaint.color = leftView.lineColor
                canvas.drawLine(startX, startY, endX, endY, mPaint)
                // Each end gets a dark outer dot with a smaller dot in the line color on top.
                mPaint.color = outCircleColor
                mPaint.style = Paint.Style.FILL_AND_STROKE
                canvas.drawCircle(startX, startY, outCircleR, mPaint)
                canvas.drawCircle(endX, endY, outCircleR, mPaint)
                mPaint.color = leftView.lineColor
                mPaint.style = Paint.Style.FILL_AND_STROKE
                canvas.drawCircle(startX, startY, inCircleR, mPaint)
                canvas.drawCircle(endX, endY, inCircleR, mPaint)
            }
        }
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    /**
     * Returns the last state set by dealLinkStatus; setData resets it to false.
     */
    fun isComplete(): Boolean {
        return isLinkComplete
    }

    interface Listener {
        fun onLinkComplete(isComplete: Boolean, data: List<RecommendWord>)
    }

}
