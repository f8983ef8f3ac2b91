package com.cyvano.cet.data

/**
 * One question of an answer-sheet module: the entity X under the name Exam and its adapters use.
 */
typealias QuestionAnswer = X
