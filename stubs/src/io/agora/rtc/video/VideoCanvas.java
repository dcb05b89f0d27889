// Stand-in for the Agora RTC SDK's VideoCanvas: the view a user's video is rendered into. No
// remote video arrives here, so the stand-in engine never draws into it.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public static final int RENDER_MODE_ADAPTIVE = 3;

    /**
     * The view, render mode and uid are dropped in this stub, whereas Agora's VideoCanvas keeps
     * them in its public view, renderMode and uid fields.
     */
    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
