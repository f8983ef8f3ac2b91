/*
 * Shows test records in two levels. Each outer row is a date group with its busdate and a nested
 * list, and each nested row is one record with a button. The goKeyPointExamination parameter is
 * curried: each outer bind applies it to its group's busdate and hands the resulting one-argument
 * function to the nested adapter. Pressing a record's button either opens a report screen or
 * resumes the test, depending on the record's status.
 */
package com.cyvano.cet.ui.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.cyvano.cet.ui.examination.report.ModuleListenAndReadTestingReportActivity
import com.cyvano.cet.ui.examination.report.SuitTestingReportActivity
import com.cyvano.cet.ui.examination.report.WritingAndTranslateTestingReportActivity
import kotlinx.android.synthetic.main.layout_record_item.view.*
import kotlinx.android.synthetic.main.layout_record_time.view.recycle

class RecordAdapter(
    private val mContext: Context,
    private val mdatas:List<RecordTestData.RecordData>,
    private val goKeyPointExamination: (String) -> (String) -> Unit,
    ): RecyclerView.Adapter<RecordAdapter.VH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(mContext).inflate(R.layout.layout_record_time,parent,false))
    }

    override fun getItemCount(): Int {
        return mdatas.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val data=mdatas[position]
        holder.itemView.time.text=data.busdate
        // Each bind gives the nested list a new layout manager and adapter, so a recycled holder
        // always shows the records of the group now at this position.
        val linearLayoutManager=LinearLayoutManager(mContext)
        holder.itemView.recycle.layoutManager=linearLayoutManager
        // The busdate-applied callback is passed for both of the inner adapter's callback
        // parameters.
        holder.itemView.recycle.adapter= RecordItemAdapter(
            mContext,
            data.userTestRecordVoList,
            goKeyPointExamination(mdatas[position].busdate),
            goKeyPointExamination(mdatas[position].busdate)
        )
    }

    class VH(view: View):RecyclerView.ViewHolder(view)

    class RecordItemAdapter(
        private val mContext: Context,
        private val mDatas:List<RecordTestData.RecordData.RecordVoList>,
        private val goKeyPointExamination: (String) -> Unit,
        private val goAuthReportTesting: (String) -> Unit,
        ):RecyclerView.Adapter<VH2>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH2 {
            return VH2(LayoutInflater.from(mContext).inflate(R.layout.layout_record_item,parent,false))
        }

        override fun getItemCount(): Int {
            return mDatas.size
        }

        override fun onBindViewHolder(holder: VH2, position: Int) {
            val data=mDatas[position]
            // Status "1" labels the button as view report and any other status as continue
            // answering; the click handler below branches on the same test.
            if(data.status.equals("1")){
                holder.itemView.message.text="查看报告"

            }else{
                holder.itemView.message.text="继续答题"
            }
            holder.itemView.title_ti.text=data.title
            holder.itemView.time.text=data.createTime
            holder.itemView.message.setOnClickListener(){
                // The flag only matters when resuming: recordType "1" gives
                // FROM_AUTHENTIC_COMPLETE, "2" gives FROM_AUTHENTIC_COMPONENT, and "3" or any
                // other value keeps FROM_KEY_POINT.
                var flag = "FROM_KEY_POINT"
                when(data.recordType){
                    "1"->{
                        flag = "FROM_AUTHENTIC_COMPLETE"
                    }
                    "2"->{
                        flag = "FROM_AUTHENTIC_COMPONENT"
                    }
                    "3"->{
                        flag = "FROM_KEY_POINT"

                    }
                }
                if(data.status.equals("1")){

                    if(data.recordType.equals("1")){
                        val intent= Intent(mContext, SuitTestingReportActivity::class.java)
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run when mContext is not an
                        // Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("EXAMINATION_EVALUATION_ID",data.evaluationId)
                        mContext.startActivity(intent)
                    }else{
                        val intent:Intent
                        // examType "1" maps to 0 and every other value maps to 1, so "4" becomes 1
                        // and is still sent to the writing and translation report.
                        val examType = if(data.examType == "1") 0 else 1
                        if(data.examType=="1"|| data.examType =="4"){
                            intent = Intent(mContext, WritingAndTranslateTestingReportActivity::class.java)
                            intent.putExtra("EXAMINATION_EVALUATION_ID",data.evaluationId)
                            intent.putExtra("EXAMINATION_TRAN_WRITING",examType)
                            intent.putExtra("EXAMINATION_WHERE_FROM",1)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        }else{
                            // Every examType other than "1" and "4" opens the listening and
                            // reading report with both the raw examType and the mapped value.
                            intent = Intent(mContext, ModuleListenAndReadTestingReportActivity::class.java)
                            intent.putExtra("EXAMINATION_EVALUATION_ID",data.evaluationId)
                            intent.putExtra("EXAMINATION_TYPE",data.examType)
                            intent.putExtra("EXAMINATION_CHOOSE_TYPE",examType)


                        }
                        mContext.startActivity(intent)


                    }


                }else{
                    // Resuming passes the record's evaluationId, the flag chosen above, whether
                    // the record is a complete test, and examType, then hands examType to the
                    // callback derived from this group's busdate.
                    CommonExaminationActivity.goOnTest(mContext,data.evaluationId,flag,true,data.recordType=="1",data.examType)
                    goKeyPointExamination(data.examType)
                }

            }

        }

    }

    class VH2(view: View): RecyclerView.ViewHolder(view)
}
