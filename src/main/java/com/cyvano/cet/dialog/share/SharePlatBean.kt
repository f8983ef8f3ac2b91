/*
 * Describes one share target as a label, an icon resource and an int id, which platFrom maps to a
 * Umeng SHARE_MEDIA value. The companion holds the four ids and a factory for each preset.
 */
package com.cyvano.cet.dialog.share

import com.umeng.socialize.bean.SHARE_MEDIA
import com.cyvano.cet.R
import com.lantalio.common.util.log.LogUtils

 class SharePlatBean(val expandName:String, val expandResourceId:Int, @com.cyvano.cet.dialog.share.ShareMode val expandId:Int) {
      val platFrom : SHARE_MEDIA
          get() {
              // Ids 3, 4, 2 and 1 map to WEIXIN, WEIXIN_CIRCLE, QZONE and QQ. Any other id logs an
              // error and falls through to WEIXIN, so id 5, for example, shares to WEIXIN.
              when(expandId) {
                  SHARE_WX_ID-> return SHARE_MEDIA.WEIXIN
                  SHARE_WX_FRIENDS_ID -> return SHARE_MEDIA.WEIXIN_CIRCLE
                  SHARE_QZONE_ID -> return SHARE_MEDIA.QZONE
                  SHARE_QQ_ID -> return SHARE_MEDIA.QQ
                  else -> {
                      //添加新的分享样式的时候在这里添加对应的分享平台实现
                      LogUtils.e("SharePlatBean","添加分享类型之后请在此添加对应的友盟分享类型")
                  }
              }
              return SHARE_MEDIA.WEIXIN
          }

      companion object {
          const val SHARE_WX_ID = 3
          const val SHARE_WX_FRIENDS_ID = 4
          const val SHARE_QQ_ID = 1
          const val SHARE_QZONE_ID = 2
          /**
           * Each factory builds a new instance that pairs a label and a mipmap icon with its
           * matching id constant.
           */
          fun getWxModel():SharePlatBean {
              return SharePlatBean("微信",R.mipmap.icon_share_wx, SHARE_WX_ID)
          }

          fun getWxFriendsModel() : SharePlatBean {
              return SharePlatBean("朋友圈",
                  R.mipmap.icon_share_wx_friends, SHARE_WX_FRIENDS_ID)
          }

          fun getQQModel() : SharePlatBean {
              return SharePlatBean("QQ",R.mipmap.icon_share_qq, SHARE_QQ_ID)
          }

          fun getQZone() : SharePlatBean {
              return SharePlatBean("QQ空间",R.mipmap.icon_share_q_zone, SHARE_QZONE_ID)
          }
      }
}
