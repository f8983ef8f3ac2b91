/*
 * Carries an event name, chosen position, optional int-to-int map and question position.
 */
package com.cyvano.cet.eventbus

class MultipleChooseEvent(
    var eventName: String,

    var chooseposition: Int,
    var map : Map<Int, Int>?,
    var questionPosition : Int
)
