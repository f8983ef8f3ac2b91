package tv.danmaku.ijk.media.example.listener;

/** true keeps the view from turning to orientation (0 portrait, 1 landscape, 2 reverse landscape). */
public interface GravitySensorInteruptListener {
    boolean isInteruptGravitySeneor(int orientation);
}
