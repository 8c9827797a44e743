// Stand-in for BlurView's RenderScriptBlur algorithm, not the real library; BlurView draws no blur.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }
}
