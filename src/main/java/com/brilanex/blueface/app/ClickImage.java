/*
 * Event posted on EventBus when a thumbnail is tapped; it carries the full photo list, the index
 * of the tapped photo in that list, and the tapped ImageView.
 */
package com.brilanex.blueface.app;

import android.widget.ImageView;

import java.util.List;

import gallery.demo.com.gallery.model.GalleryPhotoModel;

/**
 * EventBus事件：点击图片，打开大图浏览
 */
public class ClickImage {
    /**
     * Index into models, not into the three visible thumbnail slots.
     */
    public int positon;
    public List<GalleryPhotoModel> models;
    public ImageView imageView;

    public ClickImage(int positon, List<GalleryPhotoModel> models, ImageView imageView) {
        this.positon = positon;
        this.models = models;
        this.imageView = imageView;
    }
}
