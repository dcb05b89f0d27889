// Stand-in for the FaceUnity SDK's BeautyControlView: the beauty settings panel. Without the
// FaceUnity engine there is nothing to adjust, so it is a plain (empty) view that never calls
// the listener it is handed.
package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.faceunity.OnFUControlListener;

public class BeautyControlView extends FrameLayout {

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFUControlListener(OnFUControlListener listener) {
    }
}
