/*
 * Shows a launch screen that waits on a countdown and then sends the user on to the next screen.
 * If the user id or cetClass is blank, the skip button is hidden and the timer runs for 1000 ms.
 * Otherwise the skip button is shown, the timer runs for 5000 ms, and advert "1" is fetched and
 * drawn into the ad image. The timer's finish, the skip button and a tap on a loaded ad each end
 * the countdown and leave this screen, so the timer has to be created in onCreate before any of
 * them can fire.
 */
package com.cyvano.cet.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.baidu.mobstat.StatService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyvano.cet.MainActivity
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.model.AdvertisingViewModel
import com.cyvano.cet.precondition.MyTimer
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.burypoint.BpController

class AActivity :AppCompatActivity() {
    /**
     * Seconds shown on the skip button. It starts one higher than the first value shown because
     * onTick decrements before writing, so the first tick reads "跳过 5 s".
     */
    private var aTime = 6
    /**
     * Countdown length in milliseconds passed to MyTimer. onCreate overwrites it on both branches
     * before the timer is built.
     */
    private var mFutureTime = 1000L
    private lateinit var myTimer: MyTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a)
        StatService.start(this)
        // These are the same checks go() uses. If either would send the user to login or class
        // preview, no ad is loaded and the wait is cut short.
        if (MainApplication.userId.isBlank() or (MainApplication.cetClass.isBlank())) {
            findViewById<Button>(R.id.a_time).visibility = View.GONE
            mFutureTime = 1000L

        } else {
            findViewById<Button>(R.id.a_time).visibility = View.VISIBLE
            mFutureTime = 5000L
            // myTimer is assigned at the end of onCreate, and clicks can only arrive after
            // onCreate returns, so it is set by the time this runs.
            findViewById<Button>(R.id.a_time).setOnClickListener {
                myTimer.cancel()
                go()
            }
            val viewModel: AdvertisingViewModel by viewModels { AdvertisingViewModel.Factory(DataInstrumentation()) }

            viewModel.getAdvert("1") { }.observe(this) {
                // Only the first advert is used. An empty list leaves the ad image unset, and the
                // timer alone decides when to leave.
                if (it.isNotEmpty()) {
                    Glide.with(this).load(it[0].image)
                        .listener(object : RequestListener<String, GlideDrawable> {
                            override fun onException(
                                e: Exception?,
                                model: String?,
                                target: Target<GlideDrawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide carry on with its default failure
                                // handling, so the error drawable set below is shown.
                                return false
                            }

                            override fun onResourceReady(
                                resource: GlideDrawable?,
                                model: String?,
                                target: Target<GlideDrawable>?,
                                isFromMemoryCache: Boolean,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The report is sent only when the ad image has actually loaded,
                                // not when the advert data merely arrived.
                                BpController.submitBpDataRealtime(
                                    "1",
                                    "6"
                                )
                                // The ad becomes tappable only once its image is ready. A tap
                                // cancels the countdown so go() cannot also launch a screen, and
                                // finishing keeps this screen off the back stack.
                                findViewById<ImageView>(R.id.ad).setOnClickListener { _ ->
                                    myTimer.cancel()
                                    val intent = Intent(this@AActivity, WebViewActivity::class.java)
                                    intent.putExtra("httpUrl", it[0].skipActivityUrl)
                                    intent.putExtra("mChannel", "1")
                                    startActivity(intent)
                                    finish()
                                }
                                // Returning false lets Glide put the drawable into the ImageView
                                // itself.
                                return false
                            }

                        })
                        .centerCrop()
                        .error(R.drawable.morentouxiang)
                        .into(findViewById<ImageView>(R.id.ad))
                }
            }
        }
        myTimer = object : MyTimer(mFutureTime, 1000) {
            override fun onFinish() {
                go()
            }

            override fun onTick(millisUntilFinished: Long) {
                aTime -= 1
                findViewById<Button>(R.id.a_time).text = "跳过 " + aTime + " s"
            }
        }.start()

    }

    override fun onDestroy() {
        // The check covers a destroy that happens before onCreate reached the timer assignment.
        // Cancelling also stops onFinish from opening another screen after this one is gone.
        if (::myTimer.isInitialized) myTimer.cancel()
        super.onDestroy()
    }

    /**
     * Chooses the next screen in priority order: login when there is no user id, class preview
     * when cetClass is blank, and main otherwise. It then finishes so the launch screen leaves the
     * back stack.
     */
    private fun go() {

        if (MainApplication.userId.isBlank()) {
            startActivity(Intent(this, OneKeyLoginActivity::class.java))
        } else if (MainApplication.cetClass.isBlank()) {
            startActivity(Intent(this, PreviewClassActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }
}
