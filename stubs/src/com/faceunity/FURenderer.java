// Stand-in for the FaceUnity SDK's FURenderer: beauty filters and face tracking need FaceUnity's
// native libraries, bundles and licence, which can't be had here. Frames pass through unchanged
// (the input texture is returned) and no face is ever tracked.
package com.faceunity;

import android.content.Context;

public class FURenderer implements OnFUControlListener {

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    private final int mInputTextureType;
    private final boolean mNeedFaceBeauty;
    private final OnTrackingStatusChangedListener mTrackingListener;
    private int mCameraType;
    private int mCameraOrientation;
    private boolean mSurfaceReady;

    private FURenderer(Builder b) {
        mInputTextureType = b.inputTextureType;
        mNeedFaceBeauty = b.needFaceBeauty;
        mTrackingListener = b.trackingListener;
    }

    public void onSurfaceCreated() {
        mSurfaceReady = true;
    }

    /** Returns the texture to show and send: the input, unchanged. */
    public int onDrawFrame(int texId, int width, int height) {
        return texId;
    }

    public void onSurfaceDestroyed() {
        mSurfaceReady = false;
    }

    public void onCameraChange(int currentCameraType, int cameraOrientation) {
        mCameraType = currentCameraType;
        mCameraOrientation = cameraOrientation;
    }

    public static class Builder {
        private final Context context;
        private int inputTextureType;
        private boolean needFaceBeauty = true;
        private OnTrackingStatusChangedListener trackingListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder inputTextureType(int type) {
            inputTextureType = type;
            return this;
        }

        public Builder setNeedFaceBeauty(boolean need) {
            needFaceBeauty = need;
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener l) {
            trackingListener = l;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
