/*
 * Treats a null list or map the same as an empty one.
 */
package tv.danmaku.ijk.media.example.util;

import java.util.List;
import java.util.Map;

public class CollectionsUtil {
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
