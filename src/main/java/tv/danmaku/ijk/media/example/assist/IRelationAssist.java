package tv.danmaku.ijk.media.example.assist;

import android.view.ViewGroup;

import tv.danmaku.ijk.media.example.receiver.GroupValue;
import tv.danmaku.ijk.media.example.receiver.ReceiverGroup;

/** One player view that is moved from container to container. */
public interface IRelationAssist<T> {
    T getAssistVideoView();

    ReceiverGroup getAssistReceiverGroup();

    GroupValue getAssistGroupValue();

    void destoryAssist();

    void attachAssistViewToContainer(ViewGroup container);
}
