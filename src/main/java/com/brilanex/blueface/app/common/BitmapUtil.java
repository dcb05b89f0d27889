/*
 * Loads images into views through Glide with placeholders, and saves, crops and labels bitmaps on
 * a canvas. Head images pick a default by sex and accept server-relative paths. The drawing
 * routines return new bitmaps and leave their input unchanged.
 */
package com.brilanex.blueface.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.jsonbean.IBaseUser;
import com.brilanex.blueface.app.net.AddrUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载（Glide）与位图处理
 */
public class BitmapUtil {

    /** 加载完整URL到控件，w、h为0时按控件大小 */
    public static void autoPlaceImage(Context context, ImageView view, String url, int w, int h) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_image)
                .error(R.drawable.default_image);
        // Resizing and centerCrop apply only when both sizes are positive; otherwise Glide sizes
        // the image to the view.
        if (w > 0 && h > 0) {
            options = options.override(w, h).centerCrop();
        }
        Glide.with(context).load(url).apply(options).into(view);
    }

    /** 圆角图片 */
    public static void autoPlaceImageRound(ImageView view, String url, Context context, int w, int h) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .transform(new RoundedCorners(SystemConfig.Dp2px(context, 8)));
        if (w > 0 && h > 0) {
            // Unlike autoPlaceImage, the fixed size here is applied without centerCrop.
            options = options.override(w, h);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }

    /** 头像：路径为服务器相对路径，为空时按性别显示默认头像 */
    public static void autoPlaceHead(Context context, ImageView view, String headIconPath, String sex) {
        // Only "M", in any case, picks the male default; anything else, null included, gets the
        // other one.
        int def = "M".equalsIgnoreCase(sex) ? R.drawable.head_m_r : R.drawable.head_w_r;
        if (TextUtils.isEmpty(headIconPath)) {
            // Clearing cancels a pending load, so a late image cannot replace the default in a
            // recycled view.
            Glide.with(context).clear(view);
            view.setImageResource(def);
            return;
        }
        // A path starting with "http" is used as is; anything else is appended to
        // AddrUtils.getRootURL().
        String url = headIconPath.startsWith("http") ? headIconPath : AddrUtils.getRootURL() + headIconPath;
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(def).error(def).circleCrop())
                .into(view);
    }

    public static void autoPlaceHead(Context context, ImageView view, IBaseUser user) {
        // A null user passes null path and sex, which leads to the non-"M" default head.
        autoPlaceHead(context, view, user == null ? null : user.getHeadIconPath(), user == null ? null : user.getSex());
    }

    /** 保存位图，返回绝对路径，失败返回null */
    public static String savePhoto(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // Returns null when the folder is missing and cannot be created.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // Bitmaps with alpha are saved as PNG to keep transparency, others as JPEG at quality 90;
        // PNG output is lossless, so the quality value does not change it.
        boolean png = bitmap.hasAlpha();
        File file = new File(folder, fileName + (png ? ".png" : ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally so the stream is released on failure as well.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 裁成圆形（取中间的正方形） */
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        if (bitmap == null) {
            return null;
        }
        // For example, a 200x300 bitmap gives a 200 px square, and the shader is shifted up by
        // (300 - 200) / 2 = 50 px.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Shifts the source so its centre square lines up with the output square before the circle
        // is drawn.
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return out;
    }

    /** 水印：在图片中央写文字 */
    public static Bitmap drawCenterLable(Context context, Bitmap src, String label) {
        // A mutable ARGB copy is drawn on, so src stays unchanged.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
        // The text size is a tenth of the width, but at least 12 px; for example, a 600 px wide
        // image gets 60 px text.
        paint.setTextSize(Math.max(12, out.getWidth() / 10f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        Rect bounds = new Rect();
        paint.getTextBounds(label, 0, label.length(), bounds);
        float x = (out.getWidth() - bounds.width()) / 2f;
        // x centres the text's measured width; the baseline y sits half the text height below the
        // middle, so the text is vertically centred.
        float y = (out.getHeight() + bounds.height()) / 2f;
        canvas.drawText(label, x, y, paint);
        return out;
    }
}
