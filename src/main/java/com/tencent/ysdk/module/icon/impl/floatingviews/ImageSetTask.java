package com.tencent.ysdk.module.icon.impl.floatingviews;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

class ImageSetTask implements Runnable {
    final ImageLoadTask loader;

    ImageSetTask(ImageLoadTask imageLoadTask) {
        this.loader = imageLoadTask;
        // keeps a reference to the hotfix class
        Class<Fix> hotfixClass = Fix.class;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.loader.imageView.setImageBitmap(RemoteImageItem.getBitmap(this.loader.owner));
    }
}
