/*
 * Shows a full-width dialog with a grid of share platforms and turns a tapped platform into a
 * share through ShareHelper. A tap goes to onClickByBeanType, which first offers it to an
 * OnClickListener, else asks a Listener for JSON share content, else uses a preset
 * ShareContentBean. Callers set the platform list, content and listeners through chained setters
 * before show(). Share progress comes back through ShareResultListener, and the dialog closes once
 * a share starts.
 */
package com.cyvano.cet.dialog.share

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cyvano.cet.R
import com.cyvano.cet.bean.ShareContentBean
import com.cyvano.cet.dialog.adapter.SharePlatformAdapter
import com.cyvano.cet.utils.BaseCallback
import com.cyvano.cet.utils.GsonUtil
import com.cyvano.cet.utils.ScreenUtil
import com.cyvano.cet.utils.share.ShareHelper
import com.lantalio.common.util.log.LogUtils
import com.lantalio.common.util.utils.ActivityUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 分享弹窗
 */
class ShareDialog(context: Context) : Dialog(context, R.style.dialog_dim_common_style) {
    /**
     * Number of grid columns; four platforms fit in one row.
     */
    private var spanCount = 4
    private var shareBean: ShareContentBean? = null

    private var listener: Listener? = null
    private var resultListener: ShareResultListener? = null
    private var onClickListener: OnClickListener? = null
    /**
     * The adapter holds this same list instance, so its contents, not the reference, must change
     * when platforms are set.
     */
    val platformList = ArrayList<SharePlatBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.layoutManager = GridLayoutManager(context,spanCount)
        // Defaults are filled only when the caller set no platforms, so a custom list must be set
        // before show() triggers onCreate.
        if(platformList.isEmpty()) {
            setPlatFromList(getCommonModes())
        }
        recycleView.adapter = platFromAdapter
        findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }
        val window = window
        if(window != null) {
            window.setWindowAnimations(R.style.dialog_bottom_to_bottom_anim)
            val params = window.attributes
            params.x = 0
            params.y = ScreenUtil.getScreenHeight(context)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            // The attributes object is changed in place and pushed back here so that the width,
            // height and position take effect.
            onWindowAttributesChanged(params)
        }
    }

    /**
     * Lazy, so it is first built in onCreate after platformList is final; the click position
     * indexes platformList, the list the adapter shows.
     */
    private val platFromAdapter: SharePlatformAdapter by lazy {
        SharePlatformAdapter(platformList).apply {
            this.setOnItemClickListener { adapter, view, position ->
                onClickByBeanType(platformList[position])
            }
        }
    }

    /**
     * Order of handling: an OnClickListener takes over fully and closes the dialog only if it
     * returns true; otherwise a Listener fetches content asynchronously; otherwise the preset
     * shareBean is used. If none of the three is set, the tap does nothing.
     */
    fun onClickByBeanType(bean:SharePlatBean) {
        if(onClickListener != null) {
            if(onClickListener!!.onClickShare(bean)) {
                //接口点击处理，会返回true则关闭弹窗
               dismiss()
            }
            return
        }
        //通过接口获取分享内容
        if(listener != null) {
            listener!!.getShareInfo(bean,object : BaseCallback<String> {
                override fun onSuccess(t: String) {
                    LogUtils.e("ShareDialog","t="+t)
                    if(t != null) {
                        // If the JSON cannot be turned into a ShareContentBean, the generic
                        // failure toast is shown instead.
                        val contentBean =
                            GsonUtil.parseJsonToBean(t, ShareContentBean::class.java)
                        if(contentBean != null) {
                            toShare(contentBean, bean)
                            return
                        }
                    }
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
                }

                override fun onFailure(errorMsg: String) {
                    if(errorMsg != null) {
                        // The caller's error text is shown as is, and the generic text is kept for
                        // a missing message.
                        Toast.makeText(context,errorMsg, Toast.LENGTH_SHORT).show()
                        return
                    }
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
                }
            })
            // Returning here means a preset shareBean is ignored whenever a Listener is set.
            return
        }
        if(shareBean != null) {
            toShare(shareBean!!,bean)
            return
        }
    }

    private fun toShare(shareBean:ShareContentBean,bean: SharePlatBean) {
        // The dialog's own context is used when it is an Activity; otherwise the top activity is
        // used. If neither yields one, nothing is shared and the dialog stays open.
        val activity: Activity? = if(context is Activity) {
            context as Activity
        }else {
            ActivityUtils.getTopActivity()
        }
        if(activity != null) {
            ShareHelper.crete(activity)
                .ofShareType(shareBean.shareType)
                .jumpUrl(shareBean.url)
                .title(shareBean.title)
                .description(shareBean.content)
                .thumb(shareBean.img)
                .listener(object : UMShareListener {
                    // Each Umeng callback passes the tapped SharePlatBean, not the SHARE_MEDIA
                    // value, on to resultListener when one is set.
                    override fun onResult(p0: SHARE_MEDIA?) {
                        if(resultListener != null) {
                            resultListener!!.onShareResult(bean)
                        }
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                        if(resultListener != null) {
                            resultListener!!.onShareCancel(bean)
                        }
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        if(resultListener != null) {
                            resultListener!!.onShareError(bean,p1)
                        }
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                        if(resultListener != null) {
                            resultListener!!.onShareStart(bean)
                        }
                    }
                })
                .shareTo(bean.platFrom)
            // The dialog is dismissed right after the share starts, so the result callbacks above
            // arrive after it has closed.
            dismiss()
        }
    }

    /**
     * The list is cleared and refilled in place because the adapter keeps a reference to
     * platformList.
     */
    fun setPlatFromList(list:ArrayList<SharePlatBean>) : ShareDialog {
        platformList.clear()
        platformList.addAll(list)
        return this
    }

    fun addPlatFrom(plat:SharePlatBean) : ShareDialog {
        platformList.add(plat)
        return this
    }


    /**
     * Returns a fresh list of the four presets, in the order wx, wx friends, QQ, QZone, which is
     * also their order in the grid.
     */
    fun getCommonModes() : ArrayList<SharePlatBean> {
        val list = ArrayList<SharePlatBean>()
        list.add(SharePlatBean.getWxModel())
        list.add(SharePlatBean.getWxFriendsModel())
        list.add(SharePlatBean.getQQModel())
        list.add(SharePlatBean.getQZone())
        return list
    }

    fun setShareBean(bean:ShareContentBean) : ShareDialog {
        shareBean = bean
        return this
    }

    /**
     * A Listener doubles as the result listener; a later setResultListener call replaces it for
     * results only.
     */
    fun setListener(listener:Listener) : ShareDialog {
        this.listener = listener
        this.resultListener = listener
        return this
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be chained.
     */
    public fun setResultListener(listener:ShareResultListener) {
        this.resultListener = listener
    }


    interface ShareResultListener {

        fun onShareStart(sharePlatBean: SharePlatBean)

        fun onShareResult(sharePlatBean: SharePlatBean)

        fun onShareCancel(sharePlatBean: SharePlatBean)

        fun onShareError(sharePlatBean: SharePlatBean,throwable: Throwable?)
    }

    interface Listener : ShareResultListener{
        /**
         * 获取分享内容信息
         */
          fun getShareInfo(sharePlatBean: SharePlatBean,callback:BaseCallback<String>)
    }

    interface OnClickListener {
        fun onClickShare(sharePlatBean: SharePlatBean) : Boolean //返回true 弹窗会关闭
    }

}
