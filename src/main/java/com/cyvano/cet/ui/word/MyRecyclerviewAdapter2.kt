/*
 * Binds a list of RecommendWord into item_vocabulary rows by hand. Each bind copies the
 * pronunciation, translation and word name into the ViewHolder's cached views. It also sets a
 * click listener on the state icon that flips the item's isExpand flag and loads the matching icon
 * with Glide. The flag is stored on the list item itself, so it is shared with every other holder
 * of the same list.
 */
package com.cyvano.cet.ui.word

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord

class MyRecyclerviewAdapter2(
    private val context: Context,
    private val list: ArrayList<RecommendWord>
) : RecyclerView.Adapter<MyRecyclerviewAdapter2.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_vocabulary, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (list.size != 0) {
            // Kotlin's toString on a null value gives the text "null", so a missing field shows up
            // as that word rather than as an empty field.
            holder.tvPronunciation.text = list[position].pronunciation . toString ()
            holder.tvTranslation.text = list[position].translation . toString ()
            holder.tvWordName.text = list[position].wordName . toString ()

            // The listener captures the position from this bind and reads and changes
            // list[position] when it is clicked.
            holder.ivState.setOnClickListener {
                list[position].isExpand = !list[position].isExpand
                if (list[position].isExpand) {
                    Glide.with(context).load(R.drawable.shouqi).into(holder.ivState)
                } else {
                    Glide.with(context).load(R.drawable.icon_voca_zhankai).into(holder.ivState)
                }
            }

        }

    }
    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Looked up once per holder, so later binds reuse these references without calling
         * findViewById again.
         */
        var tvWordName: TextView = rootView.findViewById(R.id.tv_word_name)
        var tvPronunciation: TextView = rootView.findViewById(R.id.tv_pronunciation)
        var ivState: ImageView = rootView.findViewById(R.id.iv_state)
        var tvTranslation: TextView = rootView.findViewById(R.id.tv_translation)

    }
}
