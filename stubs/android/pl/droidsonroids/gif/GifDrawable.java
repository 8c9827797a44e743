// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), not the real library
// (its native decoder cannot load on the JVM). The GIF resource is decoded with the platform's
// BitmapFactory and its first frame is drawn. Playback starts at creation; each loop lasts a
// fixed LOOP_MS, after which the animation listeners are called on the main looper, until stop().
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {
    private static final long LOOP_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private boolean playing = true;
    private int loopNumber;
    private final Runnable loopBitti = new Runnable() {
        @Override
        public void run() {
            int biten = loopNumber++;
            handler.postDelayed(this, LOOP_MS);
            for (AnimationListener l : new ArrayList<>(listeners)) l.onAnimationCompleted(biten);
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
        handler.postDelayed(loopBitti, LOOP_MS);
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) throw new IOException("GIF could not be decoded: " + res.getResourceName(id));
        return bitmap;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(loopBitti);
    }
}
