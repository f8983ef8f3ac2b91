package tv.danmaku.ijk.media.example.assist;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.GroupValue;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.receiver.ReceiverGroup;
import tv.danmaku.ijk.media.example.ui.UiEventListener;
import tv.danmaku.ijk.media.example.widget.BaseVideoView;

/**
 * Owns one BaseVideoView built by reflection and moves it between containers while keeping it
 * alive.
 */
public class BaseRelationAssist<T extends BaseVideoView> implements IRelationAssist<T> {

    private T mAssitVideoView;

    @SuppressWarnings("unchecked")
    public BaseRelationAssist(Context context, Class<T> clazz) {
        try {
            // clazz needs a public constructor taking only a Context; otherwise the error is
            // printed, the view stays null and every isAvaliable-guarded method does nothing.
            Constructor<?> c = clazz.getConstructor(new Class[]{Context.class});
            mAssitVideoView = (T) c.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final T getAssistVideoView() {
        return mAssitVideoView;
    }

    @Override
    public ReceiverGroup getAssistReceiverGroup() {
        if (isAvaliable()) {
            return mAssitVideoView.getReceiverGroup();
        }
        return null;
    }

    @Override
    public GroupValue getAssistGroupValue() {
        if (isAvaliable()) {
            return mAssitVideoView.getGroupValue();
        }
        return null;
    }

    @Override
    public void destoryAssist() {
        // After this every guarded method does nothing until a new assist is built.
        if (isAvaliable()) {
            mAssitVideoView.destroy();
        }
        mAssitVideoView = null;
    }

    @Override
    public void attachAssistViewToContainer(ViewGroup container) {
        // The same container is a no-op, so playback is not interrupted. A view can have only one
        // parent, so it is removed from the old one before addView; a null container only detaches
        // it.
        if (isAvaliable() && getContainer() != container) {
            detachVideoView();
            reCreateVideoRender();
            if (container != null) {
                container.addView(mAssitVideoView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Unlike moving between containers, detaching also stops and resets playback.
     */
    public void detatchAssistViewFromContainer() {
        if (!isAvaliable()) {
            return;
        }
        detachVideoView();
        mAssitVideoView.stop();
        mAssitVideoView.reset();
    }

    public ViewGroup getContainer() {
        if (!isAvaliable()) {
            return null;
        }
        ViewParent parent = mAssitVideoView.getParent();
        // A parent that is not a ViewGroup counts as no container.
        if (parent != null &&
                parent instanceof ViewGroup) {
            return (ViewGroup) mAssitVideoView.getParent();
        }
        return null;
    }

    // The render is rebuilt through the private BaseVideoView method before re-attaching
    private void reCreateVideoRender() {
        try {
            // Looked up on BaseVideoView itself because getDeclaredMethod does not search
            // superclasses, and the view is usually a subclass. Failure is only printed.
            Method method_reCreate = BaseVideoView.class.getDeclaredMethod("reCreateRender");
            method_reCreate.setAccessible(true);
            method_reCreate.invoke(mAssitVideoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void detachVideoView() {
        ViewGroup container = getContainer();
        if (container != null) {
            container.removeView(mAssitVideoView);
        }
    }

    private boolean isAvaliable() {
        return mAssitVideoView != null;
    }

    public final void addVideoEventListener(IPlayer.VideoEventListener listener) {
        if (isAvaliable()) {
            mAssitVideoView.addVideoEventListener(listener);
        }
    }

    public final void removeVideoEventListener(IPlayer.VideoEventListener listener) {
        if (isAvaliable()) {
            mAssitVideoView.removeVideoEventListener(listener);
        }
    }

    public final void addUiEventListener(UiEventListener listener) {
        if (isAvaliable()) {
            mAssitVideoView.addUiEventListener(listener);
        }
    }

    public final void removeUiEventListener(UiEventListener listener) {
        if (isAvaliable()) {
            mAssitVideoView.removeUiEventListener(listener);
        }
    }

    public void registerGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        // When the view has no GroupValue the listener is silently not registered.
        if (isAvaliable() && mAssitVideoView.getGroupValue() != null) {
            mAssitVideoView.getGroupValue().registerOnGroupValueUpdateListener(listener);
        }
    }

    public void removeGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        if (isAvaliable() && mAssitVideoView.getGroupValue() != null) {
            mAssitVideoView.getGroupValue().unregisterOnGroupValueUpdateListener(listener);
        }
    }

}
