/*
 * Holds the values for a shared report: subjects, two counts, a date split into strings, and three
 * URLs.
 */
package com.cyvano.cet.data

data class ReportingShareData(
        val subjects: String,
        val testCount: Int,
        val inNumber: Int,
        val year: String,
        val month: String,
        val day: String,
        val zcount: String,
        val ecount: String,
        val baseUrl: String,
        val floatUrl: String,
        val qrCodeUrl: String
)
