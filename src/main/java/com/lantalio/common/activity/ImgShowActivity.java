/*
 * Full-screen image viewer that pages through a list of image URI strings passed in the launching
 * Intent and shows a "position/total" counter. The static launchers write the "uris", "index" and
 * optional "isDel"/"isDown" extras, and onCreate reads them in initData before initView builds the
 * pager. With deletion enabled, removed entries leave the shared uris list and the shortened list
 * goes back as the activity result on back or tap-to-close. With download enabled, a long press or
 * the download button copies the current image into the pictures folder, fetching remote images
 * through Glide first.
 */
package com.lantalio.common.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lantalio.common.util.R;
import com.lantalio.common.util.utils.FileUtils;
import com.lantalio.common.util.utils.PermissionCheckUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;

public class ImgShowActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView imgCount;
    private ImageView imgdownload;
    private ViewPagerAdapter viewPagerAdapter;
    private ArrayList<String> uris;
    /**
     * Position of the visible page: it starts from the "index" extra and follows onPageSelected,
     * and it is the entry that delImg removes and savePicData saves.
     */
    private int index;
    /**
     * Source file for savelocal, set either to Glide's downloaded cache file or to the local path
     * of the current URI.
     */
    private File filedata;
    private static boolean isDown = false;

    /**
     * Opens the viewer at index with neither "isDel" nor "isDown" set, so the delete and download
     * controls stay hidden.
     */
    public static void startActivity(Context context, int index, ArrayList<String> uris) {
        Intent intent = new Intent(context, ImgShowActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Also sets "isDown", which shows the download button and wires the long-press save menu on
     * each page.
     */
    public static void startActivity(Context context, int index, ArrayList<String> uris, boolean isDown) {
        Intent intent = new Intent(context, ImgShowActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        intent.putExtra("index", index);
        intent.putExtra("isDown", isDown);
        ImgShowActivity.isDown = isDown;
        context.startActivity(intent);
    }

    /**
     * Shows the delete button; the caller gets the remaining list through getResultFromIntent only
     * when at least one image was deleted, because setBackData sets a result only then.
     */
    public static void startActivityForResult(Activity activity, int index, int requestCode, ArrayList<String> uris) {
        Intent intent = new Intent(activity, ImgShowActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        intent.putExtra("isDel", true);
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the intent has no "uris" extra, for example when the viewer closed without
     * any deletion.
     */
    public static ArrayList<String> getResultFromIntent(Intent intent) {
        return intent.getStringArrayListExtra("uris");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.common_activity_img_show);
        // initData must run first, because initView sizes and positions the pager from uris and
        // index.
        initData();
        initView();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeping index in step with the pager makes delete and save act on the image on screen.
        this.index = arg0;
        setImgCount();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    private void setImgCount() {
        // The position shown is one-based: index 2 of 5 images reads "3/5".
        imgCount.setText((index + 1) + "/" + uris.size());
    }

    @Override
    public boolean onLongClick(View v) {
        // Only image pages carry this id; returning true consumes the press, so the click that
        // would close the viewer does not also fire.
        if (v.getId() == R.id.viewContainer) {
            setpopWindow();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imgDel) {
            delImg();
        } else if (viewId == R.id.viewContainer || viewId == R.id.rl_allbackground) {
            setBackDataFinish();
        } else if (viewId == R.id.rl_background) {
            if (mpopupwindow != null) {
                mpopupwindow.dismiss();
            }
        } else if (viewId == R.id.tv_cancel) {
            if (mpopupwindow != null) {
                mpopupwindow.dismiss();
            }
        } else if (viewId == R.id.tv_savepic) {//保存到相册
            savePicData();
            if (mpopupwindow != null) {
                mpopupwindow.dismiss();
            }
        } else if (viewId == R.id.img_download) {
            savePicData();
        }
    }

    private void savePicData() {
        // Returns without doing anything when the list is absent or empty, the index is out of
        // range, or the current entry is blank.
        if (uris == null || uris.size() == 0 || uris.size() <= index || TextUtils.isEmpty(uris.get(index))) {
            return;
        }
        Uri uri = Uri.parse(uris.get(index));
        // A URI with no scheme, or with a scheme starting with "http", is fetched by Glide into
        // its cache; downloadOnly delivers the file asynchronously, so savelocal runs later inside
        // the callback. Other schemes, such as file, are read straight from the URI path.
        if (uri.getScheme() == null || uri.getScheme().startsWith("http") || uri.getScheme().startsWith("https")) {
            Glide.with(this).load(uris.get(index))
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File arg0,
                                                    GlideAnimation<? super File> arg1) {
                            if (arg0 != null && arg0.exists()) {
                                filedata = arg0;
                                savelocal();
                            }
                        }
                    });
        } else {
            filedata = new File(uri.getPath());
            savelocal();
        }
    }

    private void savelocal() {
        //检测申请权限
        String[] perms = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Stops when PermissionCheckUtil reports the storage permissions as not granted; nothing
        // here resumes the save afterwards.
        if (!PermissionCheckUtil.requestPermissions(this, perms)) {
            //没请求到权限
            return;
        }
        String path = FileUtils.getImageSavePath(this);
        if (filedata == null || !filedata.exists()) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        // A millisecond timestamp names the copy, so repeated saves of the same image get
        // different file names.
        String fileName = System.currentTimeMillis() + ".jpg";
        FileUtils.copyFileData(filedata, path + File.separator, fileName);
        // On API 29 (Q) and above, the image is also written through MediaStore into
        // Pictures/ImageGallery; on older versions only the file copy and the media scan register
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            addToPic(filedata, fileName);
        }
        // Asks the media scanner to index the copy as JPEG so that gallery apps list it; the
        // completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{path + File.separator + fileName},
                new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
        Toast.makeText(this, "已保存在系统相册", Toast.LENGTH_LONG).show();
    }

    private void addToPic(File filedata, String fileName) {
        //设置保存参数到ContentValues中
        ContentValues contentValues = new ContentValues();
        //设置文件名
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        //设置文件类型
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        //RELATIVE_PATH是相对路径不是绝对路径
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/ImageGallery");
        //ContentResolver的insertUri方法会返回一个Uri对象
        //再利用ContentResolver.openOutputStream获取到文件的OutputStream对象
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        FileInputStream fis = null;
        OutputStream outputStream = null;
        try {
            //获取原图片文件
            fis = new FileInputStream(filedata);
            //获取写入到相册的OutputStream
            outputStream = getContentResolver().openOutputStream(uri);
            //定义一个1K的缓冲区
            byte[] b = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at end of file, writing only the len
            // bytes actually read each time.
            int len = -1;
            //开流读取内容
            while ((len = fis.read(b)) != -1) {
                //开流写
                outputStream.write(b, 0, len);
            }
            // If the copy throws before this point, the finally block still closes both streams;
            // closing a stream that is already closed has no effect.
            outputStream.flush();
            outputStream.close();
            //关闭流
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Save menu popup, built on the first long press and reused on later ones.
     */
    private PopupWindow mpopupwindow;

    private void setpopWindow() {
        if (mpopupwindow == null) {
            mpopupwindow = new PopupWindow();
            mpopupwindow.setFocusable(true);
            View inflate = View.inflate(this, R.layout.popupwindow_save_pic, null);
            inflate.findViewById(R.id.rl_background).setOnClickListener(this);
            inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
            inflate.findViewById(R.id.tv_savepic).setOnClickListener(this);
            // The popup kept is this one: it fills the window, is focusable, and routes its
            // background, cancel and save items to onClick.
            mpopupwindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        View decorView = getWindow().getDecorView();
        // Anchored to the decor view so that it shows at the bottom over the whole window.
        mpopupwindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds one page per entry of the shared uris list, so a removal in delImg appears once
     * notifyDataSetChanged runs.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();

        @Override
        public int getCount() {
            return uris == null ? 0 : uris.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Entries ending in ".gif", compared case-insensitively after trimming, go to a plain
            // ImageView loaded by Glide with source-level disk caching. All other entries use a
            // zoomable SketchImageView.
            if (!TextUtils.isEmpty(uris.get(position)) && uris.get(position).toUpperCase().trim().endsWith(".GIF")) {
                ImageView img = new ImageView(ImgShowActivity.this);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(img, layoutParams);
                // Giving every page the viewContainer id is what routes its taps and long presses
                // through onClick and onLongClick.
                img.setId(R.id.viewContainer);
                img.setOnClickListener(ImgShowActivity.this);
                // The long-press save menu is wired only when the "isDown" extra is true.
                if (getIntent().getBooleanExtra("isDown", false)) {
                    img.setOnLongClickListener(ImgShowActivity.this);
                }
                Glide.with(ImgShowActivity.this).load(uris.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
                return img;
            }
            SketchImageView sketchImageView = new SketchImageView(ImgShowActivity.this);
            sketchImageView.displayImage(uris.get(position));
            sketchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            sketchImageView.setZoomEnabled(true);
            container.addView(sketchImageView, layoutParams);
            sketchImageView.setTag(position);
            sketchImageView.setOnClickListener(ImgShowActivity.this);
            if (getIntent().getBooleanExtra("isDown", false)) {
                sketchImageView.setOnLongClickListener(ImgShowActivity.this);
            }
            sketchImageView.setId(R.id.viewContainer);
            return sketchImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so the
            // view of a deleted image does not stay on screen.
            return POSITION_NONE;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键时回传删除后的图片列表
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before the default handling finishes the activity, so the caller
            // receives the edited list.
            setBackData();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        deleteButtonInit();
        viewPager = findViewById(R.id.viewPager);
        imgCount = findViewById(R.id.imgCount);
        imgdownload = findViewById(R.id.img_download);
        viewPager.addOnPageChangeListener(this);
        imgdownload.setOnClickListener(this);
        findViewById(R.id.rl_allbackground).setOnClickListener(this);
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // An out-of-range start index leaves the pager on its first page, and the counter stays
        // blank until the first page change.
        if (index < uris.size() && index >= 0) {
            viewPager.setCurrentItem(index);
            setImgCount();
        }
        downButtonInit();
    }

    private void initData() {
        uris = getIntent().getStringArrayListExtra("uris");
        index = getIntent().getIntExtra("index", 0);
    }

    /**
     * Set by the first deletion; without it no result is set, so the caller sees the default
     * RESULT_CANCELED.
     */
    private boolean doneDel;

    private void delImg() {
        // Removes the visible entry: deleting index 1 of 3 leaves 2 entries, the next image moves
        // into position 1 and the counter reads "2/2". Removing the last image closes the viewer
        // and returns the empty list.
        if (uris.isEmpty()) {
            return;
        }
        doneDel = true;
        uris.remove(index);
        if (uris.isEmpty()) {
            setBackDataFinish();
        } else {
            viewPagerAdapter.notifyDataSetChanged();
            setImgCount();
        }
    }

    private void deleteButtonInit() {
        View imgDel = findViewById(R.id.imgDel);
        // The delete button appears only for launches through startActivityForResult, the only
        // launcher that sets "isDel".
        if (getIntent().getBooleanExtra("isDel", false)) {
            imgDel.setVisibility(View.VISIBLE);
        } else {
            imgDel.setVisibility(View.GONE);
        }
    }

    private void downButtonInit() {
        if (getIntent().getBooleanExtra("isDown", false)) {
            imgdownload.setVisibility(View.VISIBLE);
        } else {
            imgdownload.setVisibility(View.GONE);
        }
    }

    private void setBackData() {
        if (doneDel) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("uris", uris);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    private void setBackDataFinish() {
        setBackData();
        this.finish();
    }
}
