/*
 * Turns raw device-angle readings into three discrete callbacks on a GravitySeneorListener:
 * portrait, landscape and reverse landscape. A callback fires only when the reading moves into a
 * different bucket. Readings are ignored until setOrientoinEnabled(true), and sensor delivery
 * itself is started and stopped through onResume() and onStop(). Each callback receives true when
 * the system auto-rotate setting is off.
 */
package tv.danmaku.ijk.media.example.util;

import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

import tv.danmaku.ijk.media.example.listener.GravitySeneorListener;

/**
 * 手机方向监听助手
 */

public class MyOrientoinHelper extends OrientationEventListener {
        private Context context;
        private GravitySeneorListener action;
        /**
         * Last bucket seen: 0 is portrait, 1 landscape, 2 reverse landscape. It starts at 0, so a
         * first portrait reading fires nothing.
         */
        private int preOrien;
        private boolean isEnable;//是否启用横竖屏切换监听
        public MyOrientoinHelper(Context context, GravitySeneorListener action) {
            super(context);
            this.context = context;
            this.action = action;
        }

        public void setGravitySeneorListener(GravitySeneorListener action) {
            this.action = action;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if(!isEnable){
                return;
            }
            // Angles from 30 to 60, 120 to 240 and 300 to 330 inclusive, and the unknown value -1,
            // match no branch and leave preOrien unchanged. For example, 270 maps to landscape and
            // 90 to reverse landscape.
            if(orientation >= 0 && orientation < 30 || orientation > 330){
                if(preOrien != 0){
                    if(action != null) {
                        //系统旋转参数为1 表示已开启 0表示未开启
                        action.gravityChangeToPortrait(!checkIsSystemOrientationEnabled());
                    }
                }
                preOrien = 0;
            }else if(orientation > 240 && orientation < 300){//判断横屏
                if(preOrien != 1) {
                    if(action != null) {
                        action.gravityChangeToLandscape(!checkIsSystemOrientationEnabled());
                    }
                }
                preOrien = 1;
            }else if(orientation > 60 && orientation < 120){//判断倒转横屏
                if(preOrien != 2) {
                    if(action != null) {
                        action.gravityChangeToReverseLandscape(!checkIsSystemOrientationEnabled());
                    }
                }
                preOrien = 2;
            }
        }

        /**
         * Reads ACCELEROMETER_ROTATION; a missing setting counts as disabled.
         */
        private boolean checkIsSystemOrientationEnabled(){
            boolean boo = false;
            try {
                //是否开启了自动旋转
                if(Settings.System.getInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 1){
                    boo = true;
                }
            } catch (Settings.SettingNotFoundException e) {

            }
            return boo;
        }

        /**
         * 停止方向监听
         */
        public void onStop(){
            disable();
        }

        /**
         * 开始方向监听
         */
        public void onResume(){
            enable();
        }

        /**
         * Only gates onOrientationChanged; sensor registration is controlled separately by
         * onResume() and onStop().
         */
        public void setOrientoinEnabled(boolean enable){
            this.isEnable = enable;
        }
}
