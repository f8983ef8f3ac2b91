/*
 * Bottom-sheet style dialog that lists ChoiceModel options and reports a tapped one to a Listener.
 * Options go into mDataList, from the constructor or from chained addChoice calls, and the lazily
 * built ChoiceAdapter is given that same list, so additions appear once it is notified. onCreate
 * builds a vertical list with dividers and a cancel button that dismisses. It also gives the
 * window full width and wrapped height. setListener forwards taps with the dialog, view, position
 * and the item at that position.
 */
package com.cyvano.cet.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.ui.examination.scan.DensityUtil

/***
 * dialog选择框
 */
class ChoiceDialog : Dialog {
    private var mListener: Listener? = null

    constructor(context: Context) : super(context, R.style.ActionSheetDialogStyle) {}

    constructor(context: Context, list: List<ChoiceModel>) : super(
        context,
        R.style.ActionSheetDialogStyle
    ) {
        // Property initializers have already run when this body executes, so clearing first leaves
        // exactly the passed options.
        mDataList.clear()
        mDataList.addAll(list)
    }
    /**
     * Built on first use, by whichever of addChoice, setListener or onCreate runs first.
     */
    private val mAdapter: ChoiceAdapter by lazy {
        ChoiceAdapter(mDataList)
    }
    val mDataList: ArrayList<ChoiceModel> = ArrayList()

    fun addChoice(choiceModel: ChoiceModel): ChoiceDialog {
        mDataList.add(choiceModel)
        mAdapter.notifyDataSetChanged()
        return this
    }

    fun addChoice(optionName: String): ChoiceDialog {
        mDataList.add(SimpleChoiceBean(optionName))
        mAdapter.notifyDataSetChanged()
        return this
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choice)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        val recycleView: RecyclerView = findViewById(R.id.recycle_view)
        recycleView.layoutManager = LinearLayoutManager(context)
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(context.resources.getDrawable(R.drawable.drawable_divider))
        findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(decoration)
        recycleView.adapter = mAdapter
        val window = window
        if (window != null) {
            val attributes = window.attributes
            attributes.x = 0
            attributes.y = DensityUtil.getAppScreenWidth(this.context)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            onWindowAttributesChanged(attributes)
        }
        setCanceledOnTouchOutside(true)
    }

    fun setListener(listener: Listener?): ChoiceDialog {
        mListener = listener
        // The handler reads mListener at tap time, so a later setListener(null) stops forwarding.
        mAdapter.setOnItemClickListener { _, view, i ->
            if (mListener != null) {
                mListener!!.onItemClick(this@ChoiceDialog, view, i, mDataList[i])
            }
        }
        return this
    }
}
