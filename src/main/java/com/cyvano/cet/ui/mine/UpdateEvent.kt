/*
 * Event posted on EventBus; its name, such as "updateNickname", tells subscribers what changed.
 */
package com.cyvano.cet.ui.mine

class UpdateEvent(var eventName: String?)
