/*
 * Loads images into an ImageView with Glide, scaled with centerInside so the whole image fits
 * inside the view. One overload takes a URL string and the other a local file.
 */
package com.allavo.bookshop.inventory.utilities;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public final class ImageUtils {

    public static void setImage(String url, ImageView imageView) {

        // A null or empty URL is skipped, so the view keeps whatever it showed before. The File
        // overload has no such guard.
        if (url!=null && !url.equals("")) {
            Glide.with(imageView.getContext())
                    .load(url)
                    .centerInside()
                    .into(imageView);
        }

    }

    public static void setImage(File file, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(file)
                .centerInside()
                .into(imageView);
    }

}
