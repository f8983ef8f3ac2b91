/*
 * Nested data classes hold test records grouped by day: each RecordData pairs a busdate string
 * with its records.
 */
package com.cyvano.cet.ui.mine

data class RecordTestData(
    val list: List<RecordData>
) {
    data class RecordData(
        val busdate: String,
        val userTestRecordVoList: List<RecordVoList>
    ) {
        data class RecordVoList(
            val createTime: String,
            val evaluationId: String,
            val examType: String,
            val recordType: String,
            val status: String,
            val title: String
        )
    }
}
