/*
 * Runs the written-answer screen of an exam, where the answer box can be filled by typing, by
 * press-and-hold speech recognition, or by text recognised from a photo; both recognisers come
 * from the Baidu SDKs. init wires every view and listener. It also requests the missing
 * permissions, and a granted result in onRequestPermissionsResult starts the OCR token request. A
 * token success sets hasGotToken, which the photo button checks before it opens the camera. The
 * camera result returns through onActivityResult, and speech results arrive in onEvent; both
 * insert text at the cursor. A global layout listener measures the soft keyboard and sizes the
 * voice and photo panels to match.
 */
package com.cyvano.cet.ui.examination.scan;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyvano.cet.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the speech SDK's EventListener so that init can register this fragment as the
 * recogniser's callback target.
 */
public class WriteFragment extends Fragment implements EventListener {
    private ImageView camera;
    private ImageView photograph;
    private EditText answer_box;
    private EventManager asr;
    private ImageView mic;
    private ImageView link;
    /**
     * Holds true between ACTION_DOWN and ACTION_UP/CANCEL on the record button.
     */
    private boolean longPress;
    private Thread longPressSendCmdThread;
    private AlertDialog.Builder alertDialog;
    /**
     * Set only by the success callbacks of the two token requests, and read through
     * checkTokenStatus to gate the camera.
     */
    private boolean hasGotToken = false;
    private ConstraintLayout soft_top;
    private ConstraintLayout soft_photograph;
    private RelativeLayout rela;
    private Button bn;
    private TextView explain;
    private TextView tvReadingContent;
    private String answer;
    private TextView wenzi;
    private int visibility1;
    private String answer_string;
    private View v;
    private WaveView waveView;
    private WaveViewtwo reverseWaveView;
    private CoordinatorLayout coord;
    private NestedScrollView nestedScroll;
    /**
     * Links the camera launch in init to the branch in onActivityResult that runs text
     * recognition.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    private SoftTopControlView mSoftTopControlView;
    private View v1;

    /**
     * Baseline visible-frame height; 0 means the first layout pass has not been measured yet.
     */
    private int mWindowHeight = 0;


    private ImageView record;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_examination_writing, container, false);
        init(view);
        // Registered on the activity's decor view rather than this fragment's view, and removed
        // again in onDestroy.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        return view;
    }

    //设置监听
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            //获取当前界面可视部分
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int currentHeight = r.height();

            // The first pass only records the baseline, so it never resizes anything.
            if (mWindowHeight == 0) {
                mWindowHeight = currentHeight;
            } else {
                // Once the keyboard closes, the height returns to the baseline and this branch is
                // skipped, so the panels keep the last measured keyboard height.
                if (mWindowHeight != currentHeight) {
                    int navigationBarHeight = getNavigationBarHeight(getActivity());
                    int keyBoardHeight = mWindowHeight - currentHeight - navigationBarHeight;
                    ViewGroup.LayoutParams params = soft_photograph.getLayoutParams();
                    params.height = keyBoardHeight;
                    soft_photograph.setLayoutParams(params);
                    ViewGroup.LayoutParams params1 = soft_top.getLayoutParams();
                    params1.height = keyBoardHeight;
                    soft_top.setLayoutParams(params1);
                    Log.e("TAG", keyBoardHeight + "-1111111-" + currentHeight + "-11111-");
                }
            }
        }
    };

    private void init(View view) {
        v1 = (View) view.findViewById(R.id.v1);
        v = (View) view.findViewById(R.id.view);
        answer_box = (EditText) view.findViewById(R.id.answer_box);
        explain = (TextView) view.findViewById(R.id.explain);
        camera = (ImageView) view.findViewById(R.id.camera);
        photograph = (ImageView) view.findViewById(R.id.photograph);
        mSoftTopControlView = (SoftTopControlView) view.findViewById(R.id.soft_top_control);
        mic = (ImageView) view.findViewById(R.id.mic);
        link = (ImageView) view.findViewById(R.id.link);
        record = (ImageView) view.findViewById(R.id.record);
        soft_top = (ConstraintLayout) view.findViewById(R.id.soft_top);
        soft_photograph = (ConstraintLayout) view.findViewById(R.id.soft_photograph);
        rela = (RelativeLayout) view.findViewById(R.id.rela);
        bn = (Button) view.findViewById(R.id.bn);
        wenzi = (TextView) view.findViewById(R.id.wenzi);
        waveView = (WaveView) view.findViewById(R.id.one);
        reverseWaveView = (WaveViewtwo) view.findViewById(R.id.two);
        coord = view.findViewById(R.id.coord);
        nestedScroll = (NestedScrollView) view.findViewById(R.id.nestedScroll);
        // One builder is shared by every alertText call, and each show() builds a new dialog from
        // its current title and message.
        alertDialog = new AlertDialog.Builder(getActivity());
        rela.setVisibility(View.GONE);
        bn.setVisibility(View.VISIBLE);
        longPress = false;
        // Returning true consumes every touch, so the view's own click handling, including the
        // empty click listener set at the end of init, never runs for this button.
        record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                String sendString = new String("OND\n");
                LongTouchSendCmd(getActivity(), sendString, motionEvent);
                return true;
            }
        });


        // This can trigger onRequestPermissionsResult, which is the only path in this class that
        // calls initAccessToken.
        initPermission();

        // Creates the recogniser engine; registering this fragment sends its callbacks to onEvent.
        asr = EventManagerFactory.create(getActivity(), "asr");
        asr.registerListener(this);

        SoftKeyBoardUtil.makeViewStatic(getActivity());

        SoftKeyBoardUtil.softShowListener(getActivity(), new SoftKeyBoardUtil.SoftKeyBoardShowListener() {
            @Override
            public void show(final int keyboardHeight) {
                // For example, a reported height of 900 with a 120 px navigation bar gives 780,
                // and the control view is then told 580.
                int pureHeight = keyboardHeight - getNavigationBarHeight(getActivity());
                mSoftTopControlView.setKeyBoardHeight(pureHeight - 200);
                mSoftTopControlView.reLayout();

                // The view is shown 60 ms after reLayout was requested, so it appears at its new
                // height.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSoftTopControlView.setVisibility(View.VISIBLE);
                    }
                }, 60);
            }

            @Override
            public void hide() {
                // This local variable shadows the field of the same name; the field is not changed
                // here.
                int visibility1 = soft_photograph.getVisibility();
                int visibility2 = soft_top.getVisibility();
                if (visibility1 == 1 && visibility2 == 1) {
                    mSoftTopControlView.setVisibility(View.VISIBLE);
                } else if (visibility1 == View.GONE & visibility2 == View.GONE) {
                    mSoftTopControlView.setVisibility(View.GONE);
                    soft_top.setVisibility(View.GONE);
                    soft_photograph.setVisibility(View.GONE);
                }
            }

        });
        // A tap on the background collapses the scroll view, both panels and the keyboard, then
        // effectchange chooses between the result area and the share button.
        coord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nestedScroll.setVisibility(View.GONE);
                mSoftTopControlView.setVisibility(View.GONE);
                soft_photograph.setVisibility(View.GONE);
                soft_top.setVisibility(View.GONE);
                InputMethodManager systemService1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                systemService1.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                effectchange();
                initData();
            }
        });

        bn.setOnClickListener(new View.OnClickListener() {//点击分享精彩下一页跳转
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
            }
        });

        // Copies the typed answer into the displayed result through answer().
        rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visibility1 = rela.getVisibility();
                if (visibility1 == 1) {
                    initData();
                }
                answer();
            }
        });


        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                //切换软键盘的显示与隐藏
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }

        });

        mic.setOnClickListener(new View.OnClickListener() {//语音输入
            @Override
            public void onClick(View view1) {
                InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token comes from init's root view, because the click parameter is
                // named view1.
                systemService.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                // The voice and photo panels are kept mutually exclusive: opening one hides the
                // other.
                soft_top.setVisibility(View.VISIBLE);
                soft_photograph.setVisibility(View.GONE);
            }
        });

        link.setOnClickListener(new View.OnClickListener() {//显示拍照面板
            @Override
            public void onClick(View view1) {

                InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                systemService.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                soft_photograph.setVisibility(View.VISIBLE);
                soft_top.setVisibility(View.GONE);
                // Starts the scan-line animation each time the photo panel opens.
                startPopsAnimTrans();
            }
        });

        photograph.setOnClickListener(new View.OnClickListener() {//拍照文字识别
            @Override
            public void onClick(View view) {
                Log.e("TAG", "--------------");
                // Until a token callback has succeeded, this shows a toast and does not open the
                // camera.
                if (!checkTokenStatus()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // onActivityResult reads the image from FileUtil.getSaveFile again, so both calls
                // must resolve to the same file.
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getActivity()).getAbsolutePath());
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);

            }
        });

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }


    /**
     * Press-and-hold recording: ACTION_DOWN starts recognition and shows the wave views, ACTION_UP
     * or ACTION_CANCEL stops it and hides them. Every other action, including multi-pointer ones, falls to default
     * and changes nothing.
     */
    private void LongTouchSendCmd(Activity mContext, String sendString, MotionEvent motionEvent) {
        // 获取 motionEvent 的 action
        final int action = motionEvent.getAction();
        // 判断动作
        switch (action) {
            // 按下动作
            case MotionEvent.ACTION_DOWN:
                // Pressing shows the recording overlay and wave views before the start command is
                // sent to the engine.
                longPress = true;
                v1.setVisibility(View.VISIBLE);

                record.setImageResource(R.drawable.yuyinluru);

                Toast.makeText(mContext, "开始发送", Toast.LENGTH_SHORT).show();
                String event = null;
                // 设置 SDK 的输入参数
                JSONObject params = new JSONObject();
                waveView.setVisibility(View.VISIBLE);
                reverseWaveView.setVisibility(View.VISIBLE);


                event = SpeechConstant.ASR_START;
                try {
                    // PID selects the recognition model the engine uses; if the put fails, the
                    // start is still sent with empty parameters.
                    params.put(SpeechConstant.PID, 17372);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Parameters travel as a JSON string; the byte buffer is null with offset and
                // length 0 because no audio data is pushed from here.
                asr.send(event, params.toString(), null, 0, 0);


                break;
            // 松开动作
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPress = false;
                v1.setVisibility(View.GONE);
                waveView.setVisibility(View.GONE);
                reverseWaveView.setVisibility(View.GONE);
                record.setImageResource(R.drawable.anzhushuohua);
                // Glide loads the same drawable into the button again, after the direct
                // setImageResource call.
                Glide.with(getContext()).load(R.drawable.anzhushuohua).into(record);
                Toast.makeText(mContext, "结束发送", Toast.LENGTH_SHORT).show();

                // Stopping ends audio capture; the final text still arrives afterwards through
                // onEvent.
                asr.send(SpeechConstant.ASR_STOP, null, null, 0, 0);

                break;
            default:
                 // 其他事件不响应

        }
    }

    /**
     * Shows a long toast when no token is held yet, and returns the flag either way.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(getActivity(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }


    /**
     * Collects each permission not yet granted and shows one toast per missing permission; when
     * nothing is missing, no request with code 123 is made.
     */
    private void initPermission() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getActivity(), perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.
                Toast.makeText(getActivity(), "没有权限", Toast.LENGTH_SHORT).show();
            }
        }
        // The array is sized to the list so that toArray fills it instead of allocating another.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            requestPermissions(toApplyList.toArray(tmpList), 123);
        }
    }

    /**
     * 扫描线上下移动动画
     */
    private void startPopsAnimTrans() {
        // Moves the scan line down 215 px and back over 2000 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationY", 0, 215, 0);
        objectAnimator.setDuration(2000);
        objectAnimator.start();

        int repeatCount = objectAnimator.getRepeatCount();
        // -1 is ValueAnimator.INFINITE, so the running animation keeps repeating.
        objectAnimator.setRepeatCount(-1);
    }


    /**
     * 语音识别结果写入答题框
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Only partial-result callbacks whose JSON contains a "final_result" key are used; every
        // other event is ignored.
        if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL)) {
            if (params != null && !params.isEmpty()) {
                if (params.contains("\"final_result\"")) {
                    Log.i("ars.event", params);

                    // Gson maps the callback JSON into ASRresponse; a null result stops
                    // processing.
                    ASRresponse asr = new Gson().fromJson(params, ASRresponse.class);
                    if (asr == null) {
                        return;
                    }
                    //替换"，"
                    if (asr.getBest_result().contains("，")) {
                        int index = answer_box.getSelectionStart(); //获取光标所在位置
                        Editable edit = answer_box.getEditableText(); //获取EditText的文字
                        // When the cursor is negative or at the end, the text is appended;
                        // otherwise it is inserted at the cursor.
                        if (index < 0 || index >= edit.length()) {
                            edit.append(asr.getBest_result().replace('，', ' ').trim());
                        } else {
                            edit.insert(index, asr.getBest_result().replace('，', ' ').trim());  //光标所在位置插入文字
                        }

                    } else {
                        int index = answer_box.getSelectionStart(); //获取光标所在位置
                        Editable edit = answer_box.getEditableText(); //获取EditText的文字
                        if (index < 0 || index >= edit.length()) {
                            edit.append(asr.getBest_result().trim());
                        } else {
                            // In this branch, ASCII commas become spaces only on mid-text
                            // insertion; appended text is only trimmed.
                            edit.insert(index, asr.getBest_result().replace(',', ' ').trim());  //光标所在位置插入文字
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the layout listener and cancels any running recognition before unregistering the
     * callback, so no events reach this fragment afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销 listener
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);

        this.asr.send(SpeechConstant.ASR_CANCEL, "{}", null, 0, 0);
        this.asr.unregisterListener(this);
    }


    /**
     * Requests a token by the licence method; success sets the flag, and failure shows a dialog
     * through alertText.
     */
    private void initAccessToken() {
        OCR.getInstance(getActivity()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                alertText("licence方式获取token失败", error.getMessage());
            }
        }, getActivity());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or any other request code leaves the answer box untouched.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) { //对拍摄的图片进行文字识别
            RecognizeService.recGeneralBasic(getActivity(), FileUtil.getSaveFile(getActivity()).getAbsolutePath(),
                    new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(String result) {
                            // Joins every recognised line with no separator, so the lines "Hello"
                            // and "world" become "Helloworld".
                            String words = new String();
                            Bean bean = new Gson().fromJson(result, Bean.class);
                            for (int i = 0; i < bean.getWords_result().size(); i++) {
                                words += bean.getWords_result().get(i).getWords();
                            }

                            int index = answer_box.getSelectionStart(); //获取光标所在位置
                            Editable edit = answer_box.getEditableText(); //获取EditText的文字
                            // Uses the same cursor rule as speech input: append at the end or when
                            // the cursor is invalid, otherwise insert.
                            if (index < 0 || index >= edit.length()) {
                                edit.append(words);
                            } else {
                                edit.insert(index, words);  //光标所在位置插入文字
                            }


                        }
                    });

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The OCR instance is released with the view, although the token flag is kept in the
        // field.
        OCR.getInstance(getActivity()).release();

    }

    /**
     * 用 AK/SK 方式获取 token
     */
    public void initAccessTokenWithAkSk() {
        // Like initAccessToken, but authenticates with an API key and secret key pair and sets the
        // same flag on success.
        OCR.getInstance(getActivity()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                hasGotToken = true;

            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                alertText("AK，SK方式获取token失败", error.getMessage());

            }
        }, getActivity(), "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    /**
     * Posts the dialog to the UI thread, because token callbacks may run on another thread.
     */
    private void alertText(final String title, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    /**
     * Shows the result as a dialog with an empty title.
     */
    private void infoPopText(final String result) {
        alertText("", result);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; it belongs to RECORD_AUDIO whenever that
        // permission was in the request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initAccessToken();
        } else {
            Toast.makeText(getActivity(), "需要android.permission.RECORD_AUDIO", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * An empty result text shows the share button and explanation; any text shows the result area
     * instead.
     */
    private void effectchange() {//根据是否有文字切换显示
        answer = wenzi.getText().toString();
        if (answer.equals("")) {
            rela.setVisibility(View.GONE);
            bn.setVisibility(View.VISIBLE);
            explain.setVisibility(View.VISIBLE);
        } else {
            rela.setVisibility(View.VISIBLE);
            bn.setVisibility(View.GONE);
            explain.setVisibility(View.GONE);
        }

    }


    /**
     * Returns 0 when hasNavBar is false or the system dimension is not found; otherwise it returns
     * the system navigation_bar_height in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!hasNavBar(context)) {
            return 0;
        }
        Resources res = context.getResources();
        int result = 0;
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The system config_showNavigationBar value decides first, and the override property can flip
     * it: "1" forces false and "0" forces true.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();// 判断虚拟按钮重写了
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // When the config resource is missing, a navigation bar is assumed whenever the device
            // has no permanent menu key.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads a system property through the hidden SystemProperties.get by reflection; below KitKat,
     * or on any Throwable, it returns null, which means no override.
     */
    private static String getNavBarOverride() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                return (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * Shows the scroll view and copies the answer box text into the displayed result.
     */
    private void answer() {//有文字重新上传 隐藏
        nestedScroll.setVisibility(View.VISIBLE);
        bn.setVisibility(View.GONE);
        rela.setVisibility(View.GONE);
        answer_string = answer_box.getText().toString();
        wenzi.setText(answer_string);
        if (rela.getVisibility() == View.VISIBLE) {
            effectchange();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
    }
}
