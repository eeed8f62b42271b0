package com.tencent.ysdk.module.icon.impl.floatingviews;


/**
 * Runs on the view's UI thread and shows the bitmap the loader stored.
 */
class ImageSetTask implements Runnable {
    final ImageLoadTask loader;

    ImageSetTask(ImageLoadTask imageLoadTask) {
        this.loader = imageLoadTask;
    }

    @Override
    public void run() {
        this.loader.imageView.setImageBitmap(RemoteImageItem.getBitmap(this.loader.owner));
    }
}
