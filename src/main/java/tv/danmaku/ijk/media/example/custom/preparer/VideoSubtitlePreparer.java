/*
 * Fetches a video's subtitle list through SubtitleHelper and passes it back to the preparer
 * framework as a Bundle. setPrepareRequestData must run before onStartPrepare so the two ids are
 * set. The helper then calls back into this object, and onSubtitleListResult forwards the list
 * using the course id as the key.
 */
package tv.danmaku.ijk.media.example.custom.preparer;

import android.content.Context;
import android.os.Bundle;

import com.lantalio.net.DefaultJson;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.datahandle.BaseVideoInfoPreparer;
import tv.danmaku.ijk.media.example.util.SubtitleHelper;

public class VideoSubtitlePreparer extends BaseVideoInfoPreparer
                  implements SubtitleHelper.OnSubtitleListResultListener{

	private SubtitleHelper mSubtitleHelper;

	private String mVideoId;

	private String courseId;


	public VideoSubtitlePreparer(Context context) {
		// Uses the application context rather than the one passed in, so the helper does not hold
		// on to an Activity.
		mSubtitleHelper = new SubtitleHelper(context.getApplicationContext());
	}

	@Override
	public void setPrepareRequestData(Bundle extra) {
		// Missing keys leave the ids null, and null is then passed to the helper unchanged.
		mVideoId=extra.getString("string_arg1");
		courseId=extra.getString("string_arg2");
	}

	@Override
	public void onStartPrepare() {
		mSubtitleHelper.initSubtitleListByVideoId(mVideoId,courseId,null,this);
	}

	@Override
	public void onRemove() {
		mSubtitleHelper.destory();
	}

  @Override
  public void cancel() {
		mSubtitleHelper.clear();
  }

	@Override
	public void onSubtitleListRequestStart() {

	}

	@Override
	public void onSubtitleListResult(List<SubtitleHelper.SubtitleInfo> list,DefaultJson json) {
		Bundle bundle = new Bundle();
		// The cast needs the helper to deliver an ArrayList; any other List implementation throws
		// ClassCastException here.
		bundle.putSerializable("serial_arg1", (ArrayList<SubtitleHelper.SubtitleInfo>)list);
		notityInfoPrepared(courseId, bundle);
	}

  @Override
  public void onSubtitleListError() {

  }
}
