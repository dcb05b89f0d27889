// Stand-in for the gallery module's GalleryPhotoModel: one photo (its URL) of a GalleryView.
package gallery.demo.com.gallery.model;

public class GalleryPhotoModel {

    public final String photoUrl;

    public GalleryPhotoModel(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
