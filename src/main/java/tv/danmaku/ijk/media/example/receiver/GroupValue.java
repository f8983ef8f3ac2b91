/*
 * Keeps values in one HashMap keyed by string. Every typed put funnels into put(), which calls the
 * matching listeners synchronously, in registration order, before returning. Typed getters check
 * the stored object's type and return a default, instead of throwing, when the key is missing or
 * holds another type.
 */
package tv.danmaku.ijk.media.example.receiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values shared by a player view, its producers and its receivers. Every put is handed at once to
 * the listeners whose filterKeys() name the key; a listener registered later gets the current
 * values of its keys at once.
 */
public class GroupValue {
    private final Map<String, Object> mValues = new HashMap<>();
    private final List<IReceiverGroup.OnGroupValueUpdateListener> mListeners = new ArrayList<>();

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putCharSequence(String key, CharSequence value) {
        put(key, value);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        mValues.put(key, value);
        // Iterates over a copy, so a listener may register or unregister during a callback; a
        // listener added during a put is not called for that put.
        for (IReceiverGroup.OnGroupValueUpdateListener listener : new ArrayList<>(mListeners)) {
            // filterKeys() is asked on every put, so a listener's keys may change over time; null
            // matches no key. Listeners are called even when the new value equals the old one.
            String[] keys = listener.filterKeys();
            if (keys != null && Arrays.asList(keys).contains(key)) {
                listener.onValueUpdate(key, value);
            }
        }
    }

    public Object get(String key) {
        return mValues.get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mValues.get(key);
        // For example, after putInt("a", 1), getBoolean("a") returns the default false, because an
        // Integer is not a Boolean.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = mValues.get(key);
        // Only an Integer counts: after putLong("n", 5L), getInt("n") returns 0, while getLong
        // accepts any Number, so after putInt("n", 5), getLong("n") returns 5.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long getLong(String key) {
        Object value = mValues.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        // Any stored type is turned into text; after putInt("k", 3), getString("k") returns "3".
        return value == null ? null : value.toString();
    }

    public void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        // A second registration is ignored, so the listener's keys are not replayed twice.
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        String[] keys = listener.filterKeys();
        if (keys != null) {
            for (String key : keys) {
                // containsKey rather than get, so a key stored with a null value is replayed with
                // null, while keys never put are skipped.
                if (mValues.containsKey(key)) {
                    listener.onValueUpdate(key, mValues.get(key));
                }
            }
        }
    }

    public void unregisterOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void clearOnGroupValueUpdateListeners() {
        // Only the listeners are dropped; stored values stay.
        mListeners.clear();
    }

    public void clearValues() {
        // No listener is called when the values are cleared.
        mValues.clear();
    }
}
