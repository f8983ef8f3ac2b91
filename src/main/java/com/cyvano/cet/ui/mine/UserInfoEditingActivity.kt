/*
 * Profile-editing screen where the signed-in user sees their nickname and avatar, changes the
 * avatar and logs out. onCreate registers the activity with EventBus, wires the click handlers in
 * initView (which also shows the cached avatar), then observes a profile ViewModel that overwrites
 * the name and avatar. An avatar change runs from a choice dialog to the picture selector with a
 * circular 1:1 crop, then a file upload, then a profile update carrying the returned URL, and ends
 * with a local refresh and an UpdateEvent. Because this activity also subscribes to UpdateEvent,
 * the event it posts comes back to updateState. Logout clears the cached user and restarts the
 * task at the login screen.
 */
package com.cyvano.cet.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.entity.LocalMedia
import com.cyvano.cet.Image.RoundOrCircleImage
import com.cyvano.cet.R
import com.cyvano.cet.activity.OneKeyLoginActivity
import com.cyvano.cet.model.CetFileModel
import com.cyvano.cet.model.HeaderOrCetClassViewModel
import com.cyvano.cet.model.LoginTokenViewModel
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.ChoiceDialog
import com.cyvano.cet.utils.ChoiceModel
import com.cyvano.cet.utils.GlideEngine
import com.cyvano.cet.utils.Listener
import com.cyvano.cet.utils.SecurityDialog
import com.cyvano.cet.utils.ToastUtils
import com.cyvano.cet.utils.UserCacheUtil
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <<修改个人信息>>
 */
class UserInfoEditingActivity : AppCompatActivity() {
    private var popupWindow: PopupWindow? = null //弹出层
    private var popupView: View? = null //自定义的视图
    private var animation: TranslateAnimation? = null //动画
    /**
     * Created on the first sign-out tap and reused on later taps; it stays null until then.
     */
    var mDialog //安全退出
            : SecurityDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editing)
        // Needed so updateState receives UpdateEvent, including the one uploadHeadImage posts. It
        // is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        initView()
        val viewModel by viewModels<UserInfoMineViewModel> {
            UserInfoMineViewModel.UserInfoMineModelFactory(DataInstrumentation())
        }
        // Runs on every emission and replaces whatever initView loaded from the cache. If the
        // image fails to load, the default avatar drawable is shown.
        viewModel.getData().observe(this, Observer { data: UserInfoData ->
            val userName = findViewById<TextView>(R.id.tv_user_name)
            userName.text = data.nickName
            val headImg = findViewById<RoundOrCircleImage>(R.id.head_bianji)
            Glide.with(this).load(data.imgUrl).centerCrop().error(R.drawable.morentouxiang).into(headImg)
        })
    }

    //初始化界面相关的内容
    private fun initView() {
        //返回
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        //修改名字
        findViewById<View>(R.id.relative_name).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, ModifyNameActivity::class.java)
            startActivity(intent)
        }

        //修改头像
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        //                从缓存中获取
        val headView = findViewById<RoundOrCircleImage>(R.id.head_bianji)
        // Shows the cached avatar at once, so the header is filled before the ViewModel delivers
        // data.
        Glide.with(this)
                .load(UserCacheUtil.getUserAvatar())
                .centerCrop()
                .error(R.drawable.morentouxiang)
                .into(headView)
        findViewById<View>(R.id.click_change_head).setOnClickListener {
            ChoiceDialog(this)
                    .addChoice("拍照")
                    .addChoice("从相册选择")
                    .setListener(object : Listener {
                        // Position 0 is the first choice added above (take a photo) and opens the
                        // camera. Any other position opens the gallery, both limited to images.
                        override fun onItemClick(choiceDialog: ChoiceDialog?, view: View?, position: Int, choiceModel: ChoiceModel?) {
                            val selector: PictureSelector = PictureSelector.create(this@UserInfoEditingActivity)
                            val model = if (position == 0) selector.openCamera(PictureMimeType.ofImage())
                            else selector.openGallery(PictureMimeType.ofImage())
                            // Single selection with a 1:1 crop under a circular dimmed layer, so a
                            // successful pick normally yields a square cropped file.
                            model
                                    .selectionMode(PictureConfig.SINGLE)
                                    .imageEngine(GlideEngine)
                                    .isEnableCrop(true)
                                    .circleDimmedLayer(true)
                                    .withAspectRatio(1, 1)
                                    .showCropFrame(false)
                                    .showCropGrid(false)
                                    .rotateEnabled(true)
                                    .scaleEnabled(true)
                                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                                        override fun onResult(result: List<LocalMedia>?) {
                                            if (!result.isNullOrEmpty()) {
                                                val media: LocalMedia = result[0]
                                                // Takes the first non-empty path in order: cropped,
                                                // compressed, Android Q copy, raw. For example, if
                                                // cropping succeeded, cutPath is used even when
                                                // compressPath is also set.
                                                val path =
                                                        if (!TextUtils.isEmpty(media.cutPath)) {
                                                            media.cutPath
                                                        } else if (!TextUtils.isEmpty(media.compressPath)) {
                                                            media.compressPath
                                                        } else if (!TextUtils.isEmpty(media.androidQToPath)) {
                                                            //未压缩和剪切
                                                            media.androidQToPath
                                                        } else {
                                                            //未压缩和剪切
                                                            media.path
                                                        }
                                                uploadHeadImage(path)
                                            } else {
                                                ToastUtils.showToast("所选图片不存在或已损坏,请重新选择")
                                            }
                                        }

                                        // Cancelling the picker changes nothing; the choice dialog
                                        // is still dismissed below.
                                        override fun onCancel() {}
                                    })
                            // Runs right after the picker is launched, not in its callback, so the
                            // dialog closes whatever the picker returns.
                            choiceDialog?.dismiss()
                        }
                    })
                    .show()
        }

        //安全退出
        val signOut = findViewById<TextView>(R.id.sign_out)
        signOut.setOnClickListener {
            if (mDialog != null) {
                mDialog!!.show()
            } else {
                // Each button dismisses the dialog itself. confirm does this before logout, so the
                // dialog is not left showing when the activity finishes.
                mDialog = SecurityDialog(this, "退出登录", "确认退出登录吗?", object : SecurityDialog.SecurityDialogClick {
                    override fun confirm() {
                        if (null != mDialog) {
                            mDialog!!.dismiss()
                        }
                        logout()
                    }

                    override fun cancel() {
                        if (null != mDialog) {
                            mDialog!!.dismiss()
                        }
                    }
                }).setCancelText("取消").setConfirmText("退出")
                if (null != mDialog) {
                    mDialog!!.show()
                }
            }
        }
    }

    /**
     * Works in two steps: pushFile uploads the file and emits the stored URL. Each emission then
     * calls setData with a map holding only "imgUrl". The second lambda passed to setData reports
     * a failure with a toast. The viewModels delegates are scoped to the activity, so repeated
     * calls get the same instances.
     */
    fun uploadHeadImage(path: String) {
        val viewModel by viewModels<HeaderOrCetClassViewModel> { HeaderOrCetClassViewModel.Factory(DataInstrumentation()) }
        val fileModel by viewModels<CetFileModel> {
            CetFileModel.Factory(DataInstrumentation())
        }
        // path is whichever of the four picker paths was chosen in onResult.
        val file = File(path)
        val dataLiveData = fileModel.pushFile(file)
        dataLiveData.observe(this, Observer { data ->
            viewModel.setData({
                val infoMap = HashMap<String, String>()
                infoMap["imgUrl"] = data.url
                infoMap
            }, {
                Toast.makeText(this, "修改头像失败", Toast.LENGTH_SHORT).show()
            })
                    .observe(this, Observer {
                        // Shows the local file rather than the uploaded URL, so no new download is
                        // needed.
                        Glide.with(this).load(file)
                                .centerCrop()
                                .error(R.drawable.morentouxiang)
                                .into(findViewById<RoundOrCircleImage>(R.id.head_bianji))
                        // This activity receives the event in updateState, which reloads the
                        // nickname from UserCacheUtil.
                        EventBus.getDefault().post(UpdateEvent("updateNickname"))
                        Toast.makeText(this, "修改头像成功", Toast.LENGTH_SHORT).show()
                    })
        })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    //退出登录
    fun logout() {
        // 清空缓存
        val vv by viewModels<LoginTokenViewModel> { LoginTokenViewModel.Factory(DataInstrumentation()) }
        // The deletion result is not waited for. The cache is cleared and navigation starts
        // straight after, in the same call.
        val tokenLiveData = vv.deleteToken { }
        tokenLiveData.observe(this, Observer { })
        UserCacheUtil.clearUser()
        EventBus.getDefault().post(LogoutEvent())
        val mIntent = Intent(this, OneKeyLoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back cannot return to
        // signed-in screens and the login screen becomes the root.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(mIntent)
        finish()
    }

    /**
     * MAIN delivers the event on the UI thread, so the TextView can be updated even when the event
     * is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateState(event: UpdateEvent) {
        // Only "updateNickname" is handled; any other event name is ignored.
        when (event.eventName) {
            "updateNickname" -> {
                val userName = findViewById<TextView>(R.id.tv_user_name)
                userName.text = UserCacheUtil.getNickname()
            }
        }
    }
}
