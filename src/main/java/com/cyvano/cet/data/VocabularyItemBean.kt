/*
 * A word entry with fixed text fields and a mutable isExpand flag; because the flag is a
 * constructor property, toggling it changes equals and hashCode.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class VocabularyItemBean(val pronunciation: String,
                              val translation: String,
                              val wordId: String,
                              val wordName: String,
                              var isExpand: Boolean
                                ) : Serializable
