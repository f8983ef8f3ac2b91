// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which Maven Central does not serve: the headless
// fragment that runs one pick for PictureSelectionModel.forResult and removes itself when it has answered.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Runs the pick through the system's own gallery or camera screen and crops around the centre with
 * no screen of its own, unlike PictureSelector, which opens its own picker and crop screens.
 */
public class PickerFragment extends Fragment {
    static final String TAG = "PictureSelectorPicker";
    private static final int REQUEST_PICK = 909;

    PictureSelectionModel model;
    OnResultCallbackListener<LocalMedia> listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (model == null) { // re-created by the system after the app was killed: the caller is gone
            remove();
            return;
        }
        Intent intent = model.camera
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK).setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            answer(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        LocalMedia media = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                media = model.camera ? fromCamera(data) : fromGallery(data);
            } catch (IOException e) {
                media = null;
            }
        }
        answer(media);
    }

    private LocalMedia fromGallery(Intent data) throws IOException {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        File copy = newFile("pick");
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new LocalMedia(uri.toString(), copy.getAbsolutePath(), crop(copy), "");
    }

    /**
     * The photo is the small preview Bitmap that the camera app returns in the "data" extra when
     * no output file is given, so it is much smaller than the full-size photo PictureSelector
     * hands back.
     */
    private LocalMedia fromCamera(Intent data) throws IOException {
        Bundle extras = data.getExtras();
        Object photo = extras == null ? null : extras.get("data");
        if (!(photo instanceof Bitmap)) {
            return null;
        }
        File file = save((Bitmap) photo, "photo");
        return new LocalMedia(file.getAbsolutePath(), "", crop(file), "");
    }

    /** The image cut to the asked aspect ratio around its centre, or "" when cropping is off or it cannot. */
    private String crop(File source) throws IOException {
        if (!model.enableCrop) {
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            return "";
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (model.aspectRatioX > 0 && model.aspectRatioY > 0) {
            if ((long) width * model.aspectRatioY > (long) height * model.aspectRatioX) {
                width = height * model.aspectRatioX / model.aspectRatioY;
            } else {
                height = width * model.aspectRatioY / model.aspectRatioX;
            }
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        return save(cut, "crop").getAbsolutePath();
    }

    private File save(Bitmap bitmap, String prefix) throws IOException {
        File file = newFile(prefix);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File newFile(String prefix) throws IOException {
        Context context = requireContext();
        File dir = new File(context.getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return File.createTempFile(prefix + "_", ".jpg", dir);
    }

    private void answer(LocalMedia media) {
        OnResultCallbackListener<LocalMedia> l = listener;
        remove();
        if (l == null) {
            return;
        }
        if (media == null) {
            l.onCancel();
        } else {
            l.onResult(Collections.singletonList(media));
        }
    }

    private void remove() {
        listener = null;
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
