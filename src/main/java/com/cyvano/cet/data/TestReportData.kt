/*
 * Test report record whose counts are kept as strings, with nested result objects.
 */
package com.cyvano.cet.data

import java.io.Serializable

/**
 * It implements java.io.Serializable, so its nested values must be serializable too.
 */
data class TestReportData(
    val correctCount: String,
    val list: List<Exam>,
    val module: Module,
    val ofExamType: OfExamType,
    val pointName: String,
    val pointType: String,
    val recordType: String,
    val resultRes: ResultRes,
    val title: String,
    val totalCount: String,
    val translateRes: TranslateRes
) : Serializable
