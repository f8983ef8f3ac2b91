/*
 * Shows the about page: the back icon closes it, and each of three rows opens GraduateH5Activity
 * with its own web page address passed under GraduateH5Key.LOAD_URL_KEY.
 */
package com.cyvano.cet.ui.mine

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.cyvano.cet.R

class AboutInformationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        initView()
    }



    /**
     * Each row builds a new Intent for the same web screen and differs only in the address put
     * under LOAD_URL_KEY, so another page needs one more listener of this form.
     */
    private fun initView(){
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.fuwu).setOnClickListener {
            var intent = Intent(this,GraduateH5Activity::class.java)
            intent.putExtra(GraduateH5Key.LOAD_URL_KEY,"https://www.study-center.example/columnsapp/student/UserPrivacyProtocol/UserPrivacyProtocol.html?appType=5")
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.privacy).setOnClickListener {
            var intent = Intent(this,GraduateH5Activity::class.java)
            intent.putExtra(GraduateH5Key.LOAD_URL_KEY,"https://www.study-center.example/columnsapp/student/UserPrivacyProtocol/PrivacyPolicyForCet.html")
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.licence).setOnClickListener {
            var intent = Intent(this,GraduateH5Activity::class.java)
            intent.putExtra(GraduateH5Key.LOAD_URL_KEY,"https://www.study-center.example/columnsapp/student/UserPrivacyProtocol/cardProtocal.html?appType=5")
            startActivity(intent)
        }
    }
}
