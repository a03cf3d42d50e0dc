/* Stand-in for Android-Image-Cropper 2.8's CropImageView (not served here): a plain frame; the app uses
 * only its Guidelines choice; see README. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CropImageView extends FrameLayout {
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
