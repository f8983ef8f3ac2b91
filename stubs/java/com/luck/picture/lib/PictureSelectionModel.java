// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which Maven Central does not serve: one pick's settings.
// forResult() opens the system's gallery (ACTION_PICK, images) or camera (ACTION_IMAGE_CAPTURE) screen from a
// headless fragment, copies what comes back into the app's cache, and, with cropping on, cuts it to the aspect
// ratio around its centre. Backing out (or no such screen on the device) is onCancel. The crop screen's looks
// (frame, grid, circle layer, rotate/scale gestures) have no effect here: there is no crop screen.
package com.luck.picture.lib;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureSelectionModel {
    final Activity activity;
    final boolean camera;
    int selectionMode;
    ImageEngine imageEngine;
    boolean enableCrop;
    boolean circleDimmedLayer;
    int aspectRatioX;
    int aspectRatioY;
    boolean showCropFrame = true;
    boolean showCropGrid = true;
    boolean rotateEnabled = true;
    boolean scaleEnabled = true;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        this.showCropFrame = show;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        this.showCropGrid = show;
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PickerFragment fragment = new PickerFragment();
        fragment.model = this;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PickerFragment.TAG).commitAllowingStateLoss();
    }
}
