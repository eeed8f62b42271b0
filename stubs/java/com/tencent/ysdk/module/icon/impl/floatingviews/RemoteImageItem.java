// Stand-in for a YSDK menu item's remote image (com.tencent.ysdk.module.icon): loads the image at its address on a worker and shows it.
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ysdk.libware.thread.ThreadManager;

public class RemoteImageItem {
    private final String imageUrl;
    private Bitmap bitmap;

    public RemoteImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void show(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            ThreadManager.getInstance().execute(new ImageLoadTask(this, view));
        }
    }

    static String getImageUrl(RemoteImageItem item) {
        return item.imageUrl;
    }

    static void setBitmap(RemoteImageItem item, Bitmap bitmap) {
        item.bitmap = bitmap;
    }

    static Bitmap getBitmap(RemoteImageItem item) {
        return item.bitmap;
    }
}
