// Stand-in for android-gif-drawable (pl.droidsonroids.gif), which Maven Central serves only with a native decoder
// that cannot load on the JVM under Robolectric. The GIF is decoded by the platform instead: ImageDecoder gives an
// animated drawable (API 28+) that this one wraps; where the platform cannot animate it, its first frame is shown.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable, Drawable.Callback {

    private Drawable frames;
    private int loopCount;
    /**
     * This starts false and only start() and stop() change it. The library's GifDrawable plays as
     * soon as it is built, while this one, like the platform's AnimatedImageDrawable it wraps,
     * stays on its first frame until start() is called.
     */
    private boolean running;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        Drawable animated = Build.VERSION.SDK_INT >= 28 ? decode(ImageDecoder.createSource(assets, assetName)) : null;
        if (animated == null) {
            try (InputStream in = assets.open(assetName)) {
                animated = firstFrame(BitmapFactory.decodeStream(in), assetName);
            }
        }
        setFrames(animated);
    }

    public GifDrawable(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.isFile()) {
            throw new IOException("no such GIF file: " + filePath);
        }
        Drawable animated = Build.VERSION.SDK_INT >= 28 ? decode(ImageDecoder.createSource(file)) : null;
        setFrames(animated != null ? animated : firstFrame(BitmapFactory.decodeFile(filePath), filePath));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        Drawable animated = Build.VERSION.SDK_INT >= 28 ? decode(ImageDecoder.createSource(res, id)) : null;
        setFrames(animated != null ? animated : firstFrame(BitmapFactory.decodeResource(res, id), "resource " + id));
    }

    /** The platform's animated drawable, or null where the platform's decoder is not there (e.g. on the JVM). */
    private static Drawable decode(ImageDecoder.Source source) throws IOException {
        try {
            return ImageDecoder.decodeDrawable(source);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            return null;
        }
    }

    private static Drawable firstFrame(android.graphics.Bitmap bitmap, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a decodable GIF: " + name);
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    private void setFrames(Drawable drawable) {
        frames = drawable;
        frames.setCallback(this);
        setBounds(0, 0, frames.getIntrinsicWidth(), frames.getIntrinsicHeight());
    }

    /** How many times the animation plays; 0 (the default) loops without end. */
    public int getLoopCount() {
        // This returns only the value last set here. The loop count that the GIF file states is
        // never read, unlike the library, which reports the file's count.
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        // Below API 28, or when only a first frame was decoded, the count is stored and has no
        // effect.
        if (Build.VERSION.SDK_INT >= 28 && frames instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) frames).setRepeatCount(
                    loopCount == 0 ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
        }
    }

    @Override
    public void start() {
        running = true;
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
    }

    @Override
    public void stop() {
        running = false;
        if (frames instanceof Animatable) {
            ((Animatable) frames).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Stops and lets go of the decoded frames; the drawable shows nothing after this. */
    public void recycle() {
        stop();
        frames.setCallback(null);
        frames = new ColorDrawable(0);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        frames.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
