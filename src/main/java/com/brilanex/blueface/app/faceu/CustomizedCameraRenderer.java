/*
 * A GLSurfaceView that is its own renderer: the camera writes preview frames into an external OES
 * texture through a SurfaceTexture, and each frame-available callback requests a render.
 * onDrawFrame then latches the frame, hands the texture and its transform to the status listener,
 * and draws whatever texture id comes back. Camera opening, switching and GL teardown run on the
 * GL thread through the surface callbacks or queueEvent, so the camera, texture and programs are
 * used from one thread. A volatile flag lets any thread ask for the next drawn frame to be read
 * back and written to disk.
 */
package com.brilanex.blueface.app.faceu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * 本地摄像头预览：相机画面进入 OES 纹理，每帧交给 OnRendererStatusListener（美颜、推流），
 * 再把返回的纹理画到屏幕上。isNeedImg 为 true 时把当前画面存成 filePath 下的 jpg（lastFileName）。
 */
public class CustomizedCameraRenderer extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "CameraRenderer";

    /**
     * Callbacks made on the GL thread; onDrawFrame may return the OES texture itself or the id of
     * a separate 2D texture.
     */
    public interface OnRendererStatusListener {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /** 返回要显示为本地预览的纹理 id */
        int onDrawFrame(int textureId, EGLContext eglContext, int cameraWidth, int cameraHeight, float[] matrix);

        void onSurfaceDestroy();

        void onCameraChange(int currentCameraType, int cameraOrientation);
    }

    /**
     * Notified from onSurfaceCreated with the renderer's current EGL context.
     */
    public interface OnEGLContextListener {
        void onEGLContextReady(EGLContext eglContext);
    }

    /** 最近一次截图的文件路径 */
    public String lastFileName;
    /** 截图目录 */
    public String filePath;
    /** 置为 true 时下一帧截图 */
    public volatile boolean isNeedImg;

    private OnRendererStatusListener statusListener;
    private OnEGLContextListener eglContextListener;

    private Camera camera;
    private int cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int cameraOrientation;
    /**
     * Requested preview size; openCamera overwrites it with the supported size closest in pixel
     * count to 1280x720, and it is passed to the listener every frame.
     */
    private int cameraWidth = 1280;
    private int cameraHeight = 720;
    private SurfaceTexture surfaceTexture;
    private int oesTextureId;
    private EGLContext eglContext;
    private int viewWidth;
    private int viewHeight;

    /**
     * Both programs share one vertex shader: programOes samples the camera texture, program2d
     * samples a plain 2D texture returned by the listener.
     */
    private int programOes;
    private int program2d;
    /**
     * texMatrix is refreshed from the SurfaceTexture every frame, mvpMatrix holds the rotation and
     * mirroring set by openCamera, and identity is the texture transform used for 2D textures.
     */
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private final float[] identity = new float[16];
    /**
     * A full-screen quad drawn as a triangle strip in clip space, with texture coordinates 0..1
     * listed for the same corners in the same order.
     */
    private final FloatBuffer vertexBuffer = floatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private final FloatBuffer texBuffer = floatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    /**
     * uMVP rotates the quad for the camera orientation; uTex maps the texture coordinates, using
     * either the SurfaceTexture transform or identity.
     */
    private static final String VERTEX = "uniform mat4 uMVP;\nuniform mat4 uTex;\n"
            + "attribute vec4 aPos;\nattribute vec4 aTex;\nvarying vec2 vTex;\n"
            + "void main(){gl_Position=uMVP*aPos;vTex=(uTex*aTex).xy;}";
    /**
     * External OES textures need this extension and the samplerExternalOES type; a plain sampler2D
     * cannot read them.
     */
    private static final String FRAG_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTex;\nuniform samplerExternalOES sTex;\n"
            + "void main(){gl_FragColor=texture2D(sTex,vTex);}";
    private static final String FRAG_2D = "precision mediump float;\nvarying vec2 vTex;\n"
            + "uniform sampler2D sTex;\nvoid main(){gl_FragColor=texture2D(sTex,vTex);}";

    public CustomizedCameraRenderer(Context context) {
        super(context);
        // setEGLContextClientVersion has to come before setRenderer and setRenderMode after it; in
        // when-dirty mode a frame is drawn only on requestRender, which onFrameAvailable calls for
        // each camera frame.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        Matrix.setIdentityM(identity, 0);
    }

    public void setOnRendererStatusListener(OnRendererStatusListener listener) {
        this.statusListener = listener;
    }

    public void setOnEGLContextHandler(OnEGLContextListener listener) {
        this.eglContextListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Captured on the GL thread, where the current context is this view's; the same context is
        // handed to the listener on every frame.
        eglContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
        if (eglContextListener != null) {
            eglContextListener.onEGLContextReady(eglContext);
        }
        programOes = createProgram(VERTEX, FRAG_OES);
        program2d = createProgram(VERTEX, FRAG_2D);
        // Texture for the camera; external textures allow no mipmaps and only clamp-to-edge
        // wrapping, hence linear filtering and CLAMP_TO_EDGE.
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        oesTextureId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The SurfaceTexture has to exist before openCamera, which hands it to the camera as the
        // preview target.
        surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        if (statusListener != null) {
            statusListener.onSurfaceCreated(gl, config);
        }
        // Opening here ties the camera to each new GL surface; openCamera first releases any
        // camera already open.
        openCamera();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept for saveFrame, which reads back exactly this many pixels.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        if (statusListener != null) {
            statusListener.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // There is no SurfaceTexture before creation or after onSurfaceDestroyed's queued task has
        // run, so draws in those windows do nothing.
        if (surfaceTexture == null) {
            return;
        }
        // updateTexImage latches the newest camera frame into the OES texture and must run on the
        // thread holding the context; the transform matrix read next matches that latched frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        int texId = oesTextureId;
        if (statusListener != null) {
            texId = statusListener.onDrawFrame(oesTextureId, eglContext, cameraWidth, cameraHeight, texMatrix);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Program, target and texture matrix follow from the returned id: returning oesTextureId
        // draws with the OES program and the SurfaceTexture transform, while any other id is drawn
        // as GL_TEXTURE_2D with the identity transform.
        boolean oes = texId == oesTextureId;
        drawTexture(oes ? programOes : program2d, oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D,
                texId, oes ? texMatrix : identity);
        // Capture runs after the draw so glReadPixels sees this frame; the flag is cleared first
        // so one request saves one image.
        if (isNeedImg) {
            isNeedImg = false;
            saveFrame();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Only asks for a render; updateTexImage is left to the GL thread in onDrawFrame.
        requestRender();
    }

    /** 切换前后摄像头 */
    public void changeCamera() {
        // Queued to the GL thread so the camera is reopened where it was first opened and
        // surfaceTexture is read there.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                cameraType = cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                openCamera();
                if (statusListener != null) {
                    statusListener.onCameraChange(cameraType, cameraOrientation);
                }
            }
        });
    }

    /** 释放相机和 GL 资源，然后通知 onSurfaceDestroy */
    public void onSurfaceDestroyed() {
        // The camera stops at once on the calling thread, and openCamera and releaseCamera are
        // both synchronized on this view so they cannot interleave; GL objects can only be deleted
        // on the GL thread, so that part goes through queueEvent.
        releaseCamera();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                GLES20.glDeleteTextures(1, new int[]{oesTextureId}, 0);
                GLES20.glDeleteProgram(programOes);
                GLES20.glDeleteProgram(program2d);
                if (statusListener != null) {
                    statusListener.onSurfaceDestroy();
                }
            }
        });
    }

    private synchronized void openCamera() {
        // Flow: release any open camera, take the first camera whose facing matches cameraType,
        // choose a preview size, start preview into surfaceTexture, then rebuild mvpMatrix.
        releaseCamera();
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraType) {
                id = i;
                break;
            }
        }
        // With no camera of that facing, this returns with camera null and mvpMatrix left
        // unchanged.
        if (id < 0) {
            Log.w(TAG, "没有摄像头 " + cameraType);
            return;
        }
        try {
            camera = Camera.open(id);
            cameraOrientation = info.orientation;
            Camera.Parameters params = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            for (Camera.Size s : sizes) {
                // The closest pixel count to 1280x720 = 921600 wins, and ties keep the earlier
                // size: of 1920x1080 (off by 1152000) and 960x720 (off by 230400), 960x720 is
                // chosen. Aspect ratio is not considered.
                if (best == null || Math.abs(s.width * s.height - 1280 * 720) < Math.abs(best.width * best.height - 1280 * 720)) {
                    best = s;
                }
            }
            if (best != null) {
                params.setPreviewSize(best.width, best.height);
                cameraWidth = best.width;
                cameraHeight = best.height;
            }
            camera.setParameters(params);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "打开摄像头失败", e);
            // Any failure leaves camera null; the matrix below is still rebuilt.
            releaseCamera();
        }
        // 竖屏显示：按相机方向旋转，前置镜像
        Matrix.setIdentityM(mvpMatrix, 0);
        // Front camera with orientation 270: mirror X and rotate by -((360-270)%360) = -90
        // degrees; back camera with orientation 90 also rotates by -90. Because scaleM is applied
        // to the matrix first, each vertex is rotated and then mirrored.
        if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Matrix.scaleM(mvpMatrix, 0, -1, 1, 1);
            Matrix.rotateM(mvpMatrix, 0, -((360 - cameraOrientation) % 360), 0, 0, 1);
        } else {
            Matrix.rotateM(mvpMatrix, 0, -cameraOrientation, 0, 0, 1);
        }
    }

    private synchronized void releaseCamera() {
        // preview is stopped before release, and nulling camera makes repeat calls no-ops.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Draws the shared quad with the given program and target, using texture unit 0, and unbinds
     * the texture afterwards so it is not left bound to that target for the listener's own GL
     * work.
     */
    private void drawTexture(int program, int target, int texId, float[] tex) {
        GLES20.glUseProgram(program);
        // Locations are looked up on every draw, which lets the one method serve either program.
        int aPos = GLES20.glGetAttribLocation(program, "aPos");
        int aTex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVP"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, tex, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTex"), 0);
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPos);
        GLES20.glDisableVertexAttribArray(aTex);
        GLES20.glBindTexture(target, 0);
    }

    /** 读取当前帧写成 jpg（GL 线程） */
    private void saveFrame() {
        // Needs a directory and a known view size; before onSurfaceChanged viewWidth is 0, so the
        // request is dropped, and the flag has already been cleared.
        if (filePath == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // 4 bytes per RGBA pixel, e.g. a 1080x1920 view needs 8294400 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        Bitmap bmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        buf.rewind();
        bmp.copyPixelsFromBuffer(buf);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        // glReadPixels returns rows bottom-up, so the bitmap is flipped vertically before saving.
        flip.preScale(1, -1);
        Bitmap out = Bitmap.createBitmap(bmp, 0, 0, viewWidth, viewHeight, flip, false);
        File dir = new File(filePath);
        dir.mkdirs();
        // The file is named with the current time in milliseconds, and lastFileName changes only
        // when the JPEG at quality 80 is written without an IOException.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            lastFileName = file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "截图保存失败", e);
        }
        bmp.recycle();
        out.recycle();
    }

    private static int createProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] data) {
        // A direct buffer in native byte order, as GL client-side vertex arrays need, rewound to
        // position 0 so glVertexAttribPointer starts at the first float.
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(data).position(0);
        return fb;
    }
}
