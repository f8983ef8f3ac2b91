/*
 * Shows the current user's test records in a vertical list and reveals empty-state views when
 * there are none. onCreate sets the layout, inflates a second layout into `inflate`, then calls
 * initView, which wires the back button and observes the view model's LiveData; each emission
 * rebuilds the layout managers and adapter.
 */
package com.cyvano.cet.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.model.RecordTestViewModel
import com.cyvano.cet.repository.DataInstrumentation

class RecordTestActivity : AppCompatActivity() {
    private lateinit var inflate: View
    private lateinit var recy: RecyclerView
    private lateinit var recyclerview: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_test)
        // This inflated view is not added to the content view; only its RecyclerView is used
        // later.
        inflate = View.inflate(this, R.layout.layout_record_time, null)
        initView()

    }


    private fun initView() {
        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener {
            finish()
        }
        // The activity-scoped view model is created lazily through the factory with a
        // DataInstrumentation repository, on first access in the next line.
        val vv by viewModels<RecordTestViewModel> { RecordTestViewModel.Factory(DataInstrumentation()) }
        val liveData = vv.getData(MainApplication.userId) {


        }
        // The observer follows the activity lifecycle and runs on every new value.
        liveData.observe(this) {
            // show the empty-state views when there are no records
            if (it.list.isEmpty()) {
                val view = findViewById<ImageView>(R.id.wujilu)
                view.visibility = View.VISIBLE
                val view1 = findViewById<TextView>(R.id.nothing)
                view1.visibility = View.VISIBLE
            }
            recyclerview = findViewById<RecyclerView>(R.id.recycler)
            recy = inflate.findViewById<RecyclerView>(R.id.recycle)
            var manager = LinearLayoutManager(this@RecordTestActivity)
            var manager2 = LinearLayoutManager(this@RecordTestActivity)
            recyclerview.layoutManager = manager
            recy.layoutManager = manager2
            // The adapter gets the day groups and a curried callback: an examination type yields a
            // key point type handler, and both handlers here are empty.
            recyclerview.adapter = RecordAdapter(this, it.list) { examinationType ->
                return@RecordAdapter { keyPointType ->

                }

            }


        }


    }
}
