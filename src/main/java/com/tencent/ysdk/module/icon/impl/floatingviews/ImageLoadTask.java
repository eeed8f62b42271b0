package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;


import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the item's image over the network on the calling thread, so it must not run on the main
 * thread.
 */
class ImageLoadTask implements Runnable {
    final ImageView imageView;
    final RemoteImageItem owner;

    ImageLoadTask(RemoteImageItem item, ImageView imageView) {
        this.owner = item;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try (InputStream in = new URL(RemoteImageItem.getImageUrl(this.owner)).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // If the data cannot be decoded, the view keeps its current image.
            if (bitmap != null) {
                RemoteImageItem.setBitmap(this.owner, bitmap);
                // View.post moves the setImageBitmap call onto the UI thread.
                this.imageView.post(new ImageSetTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
