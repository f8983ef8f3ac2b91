// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which Maven Central does not serve: one picked image.
// path is what the system handed over (a content:// URI or a file path); androidQToPath the app-private copy of
// a content:// image; cutPath the cropped image, when cropping was asked for; compressPath stays empty (this
// stand-in does not compress).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String androidQToPath;
    private final String cutPath;
    private final String compressPath;

    public LocalMedia(String path, String androidQToPath, String cutPath, String compressPath) {
        this.path = path;
        this.androidQToPath = androidQToPath;
        this.cutPath = cutPath;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
