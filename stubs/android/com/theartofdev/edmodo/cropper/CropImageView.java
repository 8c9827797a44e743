// Stand-in for Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper), not the real
// library: a plain ImageView (the stand-in crop screen's preview) with no crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum Guidelines { ON }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
