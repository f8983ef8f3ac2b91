/*
 * Shows a first-launch agreement screen whose look depends on an app index. It lets the user
 * toggle up to six permission groups and, on agreement, stores the chosen Android permission names
 * in MMKV, posts an "AgreementSuccess" event and closes. startActivity passes the index as an
 * extra, and onCreate picks one of three layouts, binding the toggle icons only for indices 0 and
 * 2. Taps go through onClick: toggles flip entries of the permissions array, which savePermission
 * turns into a comma-joined string through getPerMission. The back key is swallowed, so leaving
 * depends on the agree button or the disagree dialog.
 */
package com.lantalio.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.immersionbar.ImmersionBar;
import com.tencent.mmkv.MMKV;
import com.lantalio.common.dialog.NoAggressDialog;
import com.lantalio.common.util.R;
import com.lantalio.common.util.base.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class SchemeShowActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound in onCreate for every index, then hidden, retitled or recoloured per app index.
     */
    private TextView tv_welcomename, welcom_title, tvServiceAgreement, tvPrivacyAgreement, tvDot;
    /**
     * The toggle icons here (all but iv_picture) stay null unless onCreate binds them: all six for
     * index 0, only btn_phone_status, btn_save and btn_photo for index 2, none otherwise. Only
     * bound icons get a click listener, and onClick reads a field only when that icon's own view
     * fires.
     */
    private ImageView btn_position, btn_phone_status, btn_save, btn_photo, btn_recoder, btn_calendar, iv_picture;
    private ViewGroup layout_root;

    private Button btn_aggree,btn_noaggree;
    /**
     * Created on the first disagree tap and reused after that.
     */
    private NoAggressDialog dialog;
    /**
     * Read from the "index" extra, 0 when absent; values other than 0, 1 and 2 leave the layout as
     * inflated.
     */
    private int appindex;//当前显示的应用index

    /**
     * One entry per toggle, "1" selected and "0" not. Position i matches getPerMission(i) and the
     * click handler's slot i+1. Entries for toggles never bound stay "0", so they are never saved.
     */
    private String [] permissions = {"0","0","0","0","0","0"};//默认都不选中


    /**
     * Puts appindex under the "index" extra, which onCreate reads back.
     */
    public static void startActivity(Context context,int appindex){
        Intent intent = new Intent(context,SchemeShowActivity.class);
        intent.putExtra("index",appindex);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schemeshow);
        ImmersionBar.with(this).statusBarColor("#FFFFFF").statusBarDarkFont(true).init();
        appindex = getIntent().getIntExtra("index",0);
        iv_picture = findViewById(R.id.iv_picture);
        tv_welcomename = findViewById(R.id.tv_welcomename);
        welcom_title = findViewById(R.id.welcom_title);
        tvServiceAgreement = findViewById(R.id.tvServiceAgreement);
        tvPrivacyAgreement = findViewById(R.id.tvPrivacyAgreement);
        tvDot = findViewById(R.id.dot);
        btn_aggree = findViewById(R.id.btn_aggree);
        btn_noaggree = findViewById(R.id.btn_noaggree);
        layout_root = findViewById(R.id.layout_root);
        tvServiceAgreement.setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
        btn_aggree.setOnClickListener(this);
        btn_noaggree.setOnClickListener(this);
        // Indices 0 and 2 reveal the permission list and bind toggles; index 1 only restyles the
        // logo screen with a white background and blue accents.
        switch (appindex){
            case 0: //默认显示知到-学生版
                tv_welcomename.setVisibility(View.GONE);
                welcom_title.setText("欢迎使用知到");
                iv_picture.setVisibility(View.GONE);
                tvPrivacyAgreement.setTextColor(Color.parseColor("#00D789"));
                tvServiceAgreement.setTextColor(Color.parseColor("#00D789"));
                tvDot.setTextColor(Color.parseColor("#00D789"));
                btn_noaggree.setTextColor(Color.parseColor("#00D789"));
                btn_aggree.setTextColor(Color.parseColor("#00D789"));
                findViewById(R.id.sv_permission).setVisibility(View.VISIBLE);
                btn_noaggree.setBackgroundResource(R.drawable.shape_00d789_25);
                btn_aggree.setBackgroundResource(R.drawable.shape_00d789_25);

                // Every toggle is bound and given a listener here because this case shows the full
                // list.
                btn_phone_status = findViewById(R.id.btn_phone_status);
                btn_phone_status.setOnClickListener(this);
                btn_save = findViewById(R.id.btn_save);
                btn_save.setOnClickListener(this);
                btn_position = findViewById(R.id.btn_position);
                btn_position.setOnClickListener(this);
                btn_photo = findViewById(R.id.btn_photo);
                btn_photo.setOnClickListener(this);
                btn_recoder = findViewById(R.id.btn_recoder);
                btn_recoder.setOnClickListener(this);
                btn_calendar = findViewById(R.id.btn_calendar);
                btn_calendar.setOnClickListener(this);
                break;
            case 1: //知到-教师版
                layout_root.setBackgroundColor(Color.parseColor("#FFFFFF"));//设置背景色为白色
                tv_welcomename.setText("欢迎使用知到-教师版");
                iv_picture.setImageResource(R.drawable.jiaoshiquan_logo);
                tvServiceAgreement.setTextColor(Color.parseColor("#36AFFF"));
                tvPrivacyAgreement.setTextColor(Color.parseColor("#36AFFF"));
                tvDot.setTextColor(Color.parseColor("#36AFFF"));
                btn_noaggree.setTextColor(Color.parseColor("#36AFFF"));
                btn_noaggree.setBackgroundResource(R.drawable.icon_jiaoshiquan_agree_shape);
                btn_aggree.setTextColor(Color.parseColor("#36AFFF"));
                btn_aggree.setBackgroundResource(R.drawable.icon_jiaoshiquan_agree_shape);
                break;

            case 2: //树下
                tv_welcomename.setVisibility(View.GONE);
                welcom_title.setText("欢迎使用树下");
                iv_picture.setVisibility(View.GONE);
                findViewById(R.id.sv_permission).setVisibility(View.VISIBLE);
                tvServiceAgreement.setTextColor(Color.parseColor("#5BAA44"));
                tvPrivacyAgreement.setTextColor(Color.parseColor("#5BAA44"));
                tvDot.setTextColor(Color.parseColor("#5BAA44"));
                btn_noaggree.setTextColor(Color.parseColor("#5BAA44"));
                welcom_title.setTextColor(Color.parseColor("#5BAA44"));

                btn_phone_status = findViewById(R.id.btn_phone_status);
                btn_phone_status.setOnClickListener(this);
                btn_save = findViewById(R.id.btn_save);
                btn_save.setOnClickListener(this);
                // Location, recording and calendar rows are hidden and their icons left unbound,
                // so entries 3, 5 and 6 stay "0".
                findViewById(R.id.rl_position).setVisibility(View.GONE);
                btn_photo = findViewById(R.id.btn_photo);
                btn_photo.setOnClickListener(this);
                findViewById(R.id.rl_record).setVisibility(View.GONE);
                findViewById(R.id.rl_calendar).setVisibility(View.GONE);
                // The camera row's description text is replaced for this app.
                TextView tv_camara = findViewById(R.id.tv_camara);
                tv_camara.setText("用于更换用户头像");
                break;
            default:
                break;
        }
    }

    /**
     * 设置权限选中状态
     */
    private void setPermissionStatus(int index,ImageView view){
        // index is 1-based: onClick passes 1 to 6, so 0 would throw
        // ArrayIndexOutOfBoundsException. Each call flips the entry and swaps the icon to match;
        // two taps on btn_save set entry 1 to "1" and then back to "0".
        if(TextUtils.equals(permissions[index - 1],"1")){
            //已经选中，再点一下取消选中
            permissions[index -1] = "0";
            view.setImageResource(R.drawable.per_unsel);
        }else{
            //没有选中过，需要选中
            permissions[index -1] = "1";
            view.setImageResource(R.drawable.per_seled);
        }
    }

    /**
     * 保存权限
     */
    private void savePermission(){
        // Example: with phone status and photo selected, permissions is ["1","0","0","1","0","0"]
        // and the result is READ_PHONE_STATE, CAMERA and WRITE_EXTERNAL_STORAGE as full permission
        // names, comma-joined.
        StringBuffer pers = new StringBuffer();
        for(int i =0 ; i < permissions.length ; i ++){
            if(TextUtils.equals(permissions[i],"1")){
                // A comma goes before each group except the first, judged by whether anything was
                // appended yet; every group for 0 to 5 is non-empty, so no leading or doubled
                // commas appear.
                if(!TextUtils.isEmpty(pers.toString())){
                    //需要添加分隔符
                    pers.append(",");
                }
                // A group may hold two names, and a name can repeat: WRITE_EXTERNAL_STORAGE
                // appears twice when both storage and camera are selected, and nothing removes it.
                pers.append(getPerMission(i));

            }
        }
        MMKV mmkv = MMKV.defaultMMKV();
        // With nothing selected an empty string is stored, replacing any earlier value under
        // "permission_types".
        mmkv.encode("permission_types",pers.toString());//存mmkv中

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvServiceAgreement){
            startActivity(new Intent(this, RegisterAgreementActivity.class));
        }else if( v.getId() == R.id.tvPrivacyAgreement){
            // Opens the same agreement screen as the service link, but with the "secret_url" extra
            // set to true.
            startActivity(new Intent(this, RegisterAgreementActivity.class).putExtra("secret_url", true));
        }else if(v.getId() == R.id.btn_aggree){
            // Saving comes before posting, so the selection is already written when
            // "AgreementSuccess" subscribers run; finish then closes the screen.
            savePermission();
            MessageEvent<String> message = new MessageEvent<>("AgreementSuccess");
            EventBus.getDefault().post(message);
            finish();
        }else if(v.getId() == R.id.btn_noaggree){
            if(null == dialog){
                dialog = new NoAggressDialog(this);
            }
            // Showing a dialog on a finishing or destroyed activity can throw, and the isShowing
            // check keeps repeated taps from showing it again.
            if (!isFinishing() && !isDestroyed() && !dialog.isShowing()) {
                dialog.show();
            }
        }else if(v.getId() == R.id.btn_phone_status){
            // Each toggle passes its 1-based slot; this order must match getPerMission's cases
            // shifted by one.
            setPermissionStatus(1,btn_phone_status);
        }else if(v.getId() == R.id.btn_save){
            setPermissionStatus(2,btn_save);
        }else if(v.getId() == R.id.btn_position){
            setPermissionStatus(3,btn_position);
        }else if(v.getId() == R.id.btn_photo){
            setPermissionStatus(4,btn_photo);
        }else if(v.getId() == R.id.btn_recoder){
            setPermissionStatus(5,btn_recoder);
        }else if(v.getId() == R.id.btn_calendar){
            setPermissionStatus(6,btn_calendar);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Only prints the result code to standard output.
        System.out.println("resultCode=====" + resultCode);
    }

    //禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK on ACTION_DOWN stops the default back handling; every other key
        // falls through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    //禁用返回键
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 权限选中
     */
    private String getPerMission( int index){
        // index is 0-based here, unlike setPermissionStatus. Groups of two permissions come back
        // already comma-joined, so savePermission appends them unchanged.
        switch (index){
            case 0:

                return Manifest.permission.READ_PHONE_STATE;
            case 1://相册权限

                return Manifest.permission.READ_EXTERNAL_STORAGE +","+Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case 2:

                return Manifest.permission.ACCESS_FINE_LOCATION + "," + Manifest.permission.ACCESS_COARSE_LOCATION;
            case 3://相机权限,需要相机，还需要有存储权限
                return Manifest.permission.CAMERA+","+Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case 4:

                return Manifest.permission.RECORD_AUDIO;
            case 5://日历权限

                return Manifest.permission.READ_CALENDAR+","+Manifest.permission.WRITE_CALENDAR;
            default:

        }
        // Indices outside 0 to 5 give an empty string.
        return  "";
    }



}
