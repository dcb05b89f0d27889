/*
 * Shows a list of photos in a transparent, full-width dialog through GalleryView, starting at the
 * given position and from the given ImageView. The dialog closes when the gallery asks to hide.
 */
package com.brilanex.blueface.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brilanex.blueface.app.R;

import gallery.demo.com.gallery.model.GalleryPhotoModel;
import gallery.demo.com.gallery.view.GalleryView;

import java.util.List;

/**
 * 显示相册大图Dialog
 */
public class ImageLookDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private GalleryView photoGalleryView;
    private View.OnClickListener onPayClickListener;


    /**
     * The gallery is filled in the constructor, so its content is in place before show() is
     * called.
     */
    public ImageLookDialog(Context context, int position, List<GalleryPhotoModel> urls, ImageView startIv) {
        super(context, R.style.TransparentDialog);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        mContext = context;
        setContentView(R.layout.dialog_look_img);
        photoGalleryView = (GalleryView) findViewById(R.id.photo_gallery_view);
        photoGalleryView.showPhotoGallery(position, urls, startIv);
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initEvents() {


        // The dialog's lifetime follows the gallery: once GalleryView calls onHide, the dialog is
        // dismissed.
        photoGalleryView.setOnHideView(new GalleryView.HideBackCall() {
            @Override
            public void onHide() {
                ImageLookDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    public void setOnPayClickListener(View.OnClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }


}
