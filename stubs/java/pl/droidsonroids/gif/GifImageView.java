// Stand-in for android-gif-drawable (pl.droidsonroids.gif), which Maven Central serves only with a native decoder
// that cannot load on the JVM under Robolectric: an ImageView that shows a GIF resource as a running GifDrawable
// (other images as an ImageView does).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Locale;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        if (isGif(resId)) {
            try {
                GifDrawable gif = new GifDrawable(getResources(), resId);
                setImageDrawable(gif);
                gif.start();
                return;
            } catch (IOException | RuntimeException e) {
                // not decodable as a GIF here: shown as a plain image below
            }
        }
        super.setImageResource(resId);
    }

    private boolean isGif(int resId) {
        try {
            TypedValue value = new TypedValue();
            getResources().getValue(resId, value, true);
            return value.string != null && value.string.toString().toLowerCase(Locale.ROOT).endsWith(".gif");
        } catch (RuntimeException e) {
            return false;
        }
    }
}
