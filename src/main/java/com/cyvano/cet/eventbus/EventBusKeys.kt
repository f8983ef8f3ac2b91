/*
 * Holds string key constants; as const val, each value is inlined where it is used.
 */
package com.cyvano.cet.eventbus

object EventBusKeys {
    const val KEY_UPDATE_CET_LEVEL="update_cet_level"
    const val CLICK_TIME_COUNT="CLICK_TIME_COUNT"
    const val KEY_CHOOSE_POSITION="CHOOSE_POSITION"
    const val KEY_MULTI_CHOOSE_POSITION="CHOOSE_POSITION"
    const val KEY_STUDY_COMPLETED = "study_completed"
}
