/*
 * Declares a pair of question and answer texts for link data.
 */
package com.cyvano.cet.view.link

interface LinkDataBean {
    fun getQuestion(): String
    fun getAnswer(): String
}
