package tv.danmaku.ijk.media.example.listener;

/** The device was turned; systemLocked: the system's auto-rotation is off. */
public interface GravitySeneorListener {
    void gravityChangeToPortrait(boolean systemLocked);

    void gravityChangeToLandscape(boolean systemLocked);

    void gravityChangeToReverseLandscape(boolean systemLocked);
}
