package tv.danmaku.ijk.media.example.assist;

import android.content.Context;
import android.view.ViewGroup;

import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.ui.UiEventListener;
import tv.danmaku.ijk.media.example.widget.BaseVideoView;

/**
 * Process-wide holder of one assist player. Listeners are kept here so they survive re-creating
 * the assist.
 */
public class AssistPlayerManager {

    private static volatile AssistPlayerManager instance;

    private BaseRelationAssist mBaseRelationAssist;

    private IPlayer.VideoEventListener mVideoViewListener;

    private UiEventListener mUiListener;

    private IReceiverGroup.OnGroupValueUpdateListener mGroupValueListener;

    private AssistPlayerManager() {
    }

    public static AssistPlayerManager get() {
        if (instance == null) {
            synchronized (AssistPlayerManager.class) {
                if (instance == null) {
                    instance = new AssistPlayerManager();
                }
            }
        }
        return instance;
    }

    public <T extends BaseVideoView> void createRelationAssistPlayer(Context context, Class<T> clazz) {
        if (clazz != null) {
            if (mBaseRelationAssist != null) {
                mBaseRelationAssist.detatchAssistViewFromContainer();
                mBaseRelationAssist.destoryAssist();
            }
            mBaseRelationAssist = new BaseRelationAssist<>(context, clazz);
            // Re-applies the remembered listeners to the new view; the remove inside each setter
            // finds nothing on it.
            setUiEventListener(mUiListener);
            setVideoEventListener(mVideoViewListener);
            registerGroupValueUpdateListener(mGroupValueListener);
        }
    }

    /**
     * Null when no assist has been created or its view could not be built.
     */
    public <T extends BaseVideoView> T getAssistPlayer() {
        T p = null;
        try {
            if (mBaseRelationAssist != null) {
                p = (T) mBaseRelationAssist.getAssistVideoView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    public void attatchAssistPlayer(ViewGroup container) {
        if (mBaseRelationAssist != null) {
            mBaseRelationAssist.attachAssistViewToContainer(container);
        }
    }

    /**
     * Attached means the assist view currently has a ViewGroup parent.
     */
    public boolean getAssistPlayerIsAttatch() {
        return mBaseRelationAssist != null && mBaseRelationAssist.getContainer() != null;
    }

    public void detatchAssistPlayer() {
        if (mBaseRelationAssist != null) {
            mBaseRelationAssist.detatchAssistViewFromContainer();
        }
    }

    /**
     * Also drops the singleton, so the next get() returns a fresh manager with no remembered
     * listeners.
     */
    public void destoryAssistVideoView() {
        if (mBaseRelationAssist != null) {
            mBaseRelationAssist.detatchAssistViewFromContainer();
            mBaseRelationAssist.destoryAssist();
        }
        mBaseRelationAssist = null;
        instance = null;
    }

    /**
     * The previous listener is removed before adding, so repeated calls never register twice; null
     * just clears it. The listener is remembered even without an assist and applied by
     * createRelationAssistPlayer.
     */
    public void setVideoEventListener(IPlayer.VideoEventListener listener) {
        if (mBaseRelationAssist != null) {
            mBaseRelationAssist.removeVideoEventListener(mVideoViewListener);
            if (listener != null) {
                mBaseRelationAssist.addVideoEventListener(listener);
            }
        }
        mVideoViewListener = listener;
    }

    public void setUiEventListener(UiEventListener listener) {
        if (mBaseRelationAssist != null) {
            mBaseRelationAssist.removeUiEventListener(mUiListener);
            if (listener != null) {
                mBaseRelationAssist.addUiEventListener(listener);
            }
        }
        mUiListener = listener;
    }

    public void registerGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        if (mBaseRelationAssist != null) {
            mBaseRelationAssist.removeGroupValueUpdateListener(mGroupValueListener);
            if (listener != null) {
                mBaseRelationAssist.registerGroupValueUpdateListener(listener);
            }
        }
        mGroupValueListener = listener;
    }

}
