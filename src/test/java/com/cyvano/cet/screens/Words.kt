package com.cyvano.cet.screens

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cyvano.cet.MainActivity
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.model.WordModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.UserCacheUtil
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric

/** What the word tests share. */
object Words {
    /** Signs in a user of level 4; each test has its own, as the server keeps each user's words for the whole run. */
    fun signIn(phone: String) {
        Screens.signedOut()
        Screens.signIn(phone)
        UserCacheUtil.saveLevel("4")
    }

    /** The number the word tab's card [id] shows. */
    fun count(main: Activity, id: Int) = main.findViewById<View>(id).findViewById<TextView>(R.id.tv_word_number).text.toString()

    /** The main screen, once its word tab shows the new user's counts. */
    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
        Screens.waitUntil("the word counts") { count(main, R.id.swv_un_learned) == "12" }
    }

    /** Sends a finished group through the app's own WordModel, as the matching page does: [mastered] words were
     * known and linked right, [unclear] ones known but linked wrong. */
    fun record(level: String, mastered: List<String>, unclear: List<String> = emptyList()) {
        val list = JSONArray()
        (mastered + unclear).forEach { id ->
            list.put(JSONObject().put("wordId", id).put("know", 1).put("choiceWordId", if (id in mastered) id else "-"))
        }
        val record = JSONObject().put("cetLevel", level).put("userId", MainApplication.userId).put("wordRecordReqList", list)
        val saved = WordModel(DataInstrumentation()).addRecord(record)
        Screens.waitUntil("the record to be saved") { saved.value != null }
    }
}
