// Stand-in for the FaceUnity SDK's FURenderer: beauty filters and face tracking need FaceUnity's
// native libraries, bundles and licence, which can't be had here. Frames pass through unchanged
// (the input texture is returned), no face is ever tracked and the settings change nothing.
package com.faceunity;

import android.content.Context;

public class FURenderer {

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    public void onSurfaceCreated() {
    }

    /** Returns the texture to show and send: the input, unchanged. */
    public int onDrawFrame(int texId, int width, int height) {
        return texId;
    }

    public void onSurfaceDestroyed() {
    }

    public void onCameraChange(int currentCameraType, int cameraOrientation) {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder inputTextureType(int type) {
            return this;
        }

        public Builder setNeedFaceBeauty(boolean need) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener l) {
            return this;
        }

        public FURenderer build() {
            return new FURenderer();
        }
    }
}
