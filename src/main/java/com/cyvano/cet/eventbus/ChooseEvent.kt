/*
 * Carries an event name and a chosen position as mutable fields.
 */
package com.cyvano.cet.eventbus

class ChooseEvent(
    var eventName: String,
    var chooseposition: Int,

    )
