package tv.danmaku.ijk.media.example.render;

/** How the render view is sized against its parent; the type codes are stored in preferences. */
public enum AspectRatio {
    AspectRatio_16_9(0),
    AspectRatio_4_3(1),
    AspectRatio_MATCH_PARENT(2),
    AspectRatio_FILL_PARENT(3),
    AspectRatio_FIT_PARENT(4),
    AspectRatio_WRAP_CONTENT(5);

    private final int type;

    AspectRatio(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The ratio of a type code; an unknown code gives MATCH_PARENT. */
    public static AspectRatio getAspectRatio(int type) {
        for (AspectRatio ratio : values()) {
            if (ratio.type == type) {
                return ratio;
            }
        }
        return AspectRatio_MATCH_PARENT;
    }
}
