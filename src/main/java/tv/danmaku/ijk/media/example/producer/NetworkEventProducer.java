/*
 * Tracks the connection type while attached to a ProducerGroup. onAdded takes the current type as
 * a baseline and registers for connectivity broadcasts. Each broadcast reads the type again
 * through Util.getNetWork and acts only when it differs from the last one seen, so a broadcast
 * that reports no change sends nothing.
 */
package tv.danmaku.ijk.media.example.producer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import tv.danmaku.ijk.media.example.listener.NetStateChangeListener;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.example.util.Util;

/**
 * Watches connectivity. On a change of network type (-1 none, 0 mobile, 1 Wi-Fi) it writes
 * "value_net_state", tells the listener and sends custom event -1000 with int_arg1 = the type.
 */
public class NetworkEventProducer extends BaseEventProducer {
    private final Context mContext;
    private NetStateChangeListener mNetStateChangeListener;
    private int mState;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's intent is not read; the type always comes from a fresh query.
            int state = Util.getNetWork(mContext);
            if (state == mState) {
                return;
            }
            mState = state;
            // This is null while the producer is not attached, so the value is then only passed to
            // the listener and not stored.
            if (getGroupValue() != null) {
                getGroupValue().putInt("value_net_state", state);
            }
            if (mNetStateChangeListener != null) {
                mNetStateChangeListener.onNetStateChange(state);
            }
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", state);
            sendEvent(-1000, bundle);
        }
    };

    public NetworkEventProducer(Context context) {
        // The application context is used, so the registration is not tied to the Context the
        // caller passed.
        mContext = context.getApplicationContext();
    }

    public void setInternalNetchangeListener(NetStateChangeListener listener) {
        mNetStateChangeListener = listener;
    }

    @Override
    protected void onAdded() {
        mState = Util.getNetWork(mContext);
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onRemoved() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when onRemoved runs twice.
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ignored) {
            // was not registered
        }
    }
}
