// Stand-in for Banner 1.4.x's ImageLoader: the base of the app's image loader, which loads a
// slide's image into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
