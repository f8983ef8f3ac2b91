/*
 * Creates one item_vocabulary row for each RecommendWord in the list. The item count follows
 * list.size. The ViewHolder keeps no view references, and binding writes nothing to the row's
 * views.
 */
package com.cyvano.cet.ui.word

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord

class MyRecyclerviewAdapter3(
    private val context: Context,
    private val list: ArrayList<RecommendWord>
) : RecyclerView.Adapter<MyRecyclerviewAdapter3.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_vocabulary, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (list.size != 0) {
           
        }

    }
    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {


    }
}
