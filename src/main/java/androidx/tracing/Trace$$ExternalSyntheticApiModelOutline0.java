/*
 * Static helpers, each wrapping one Android framework constructor or field write so that callers
 * can invoke it through a plain static method. They hold no state and can be called in any order.
 */
package androidx.tracing;

import android.app.job.JobInfo;
import android.media.ExifInterface;
import android.media.MediaCodec;
import android.net.Uri;
import android.view.WindowManager;

import dalvik.system.InMemoryDexClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static JobInfo.TriggerContentUri m(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static ExifInterface m(InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }

    /**
     * Builds an encryption pattern of blocksToEncrypt encrypted blocks followed by blocksToSkip
     * clear blocks; for example, 1 and 9 encrypts one block out of every ten.
     */
    public static MediaCodec.CryptoInfo.Pattern m(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    public static InMemoryDexClassLoader m(ByteBuffer byteBuffer, ClassLoader classLoader) {
        return new InMemoryDexClassLoader(byteBuffer, classLoader);
    }

    public static void m() {
    }

    /**
     * Mutates the caller's LayoutParams in place and returns nothing, so the caller must still
     * apply them to its window.
     */
    public static void m(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static void m$1() {
    }
}
