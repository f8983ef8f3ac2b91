/*
 * Plain holder for one video action: id, time, operation type and optional seek, speed and
 * definition values, all kept as strings. VideoModuleBean carries these as its data list.
 */
package com.example.common_statistics.business.bean;

public class VideoOperation {
	private String videoId;        //视频Id
	private String createTime;    //创建时间
	/**
	 * Free string here; nothing in this class limits which operation values are allowed.
	 */
	private String operationType;//操作类型

	/**
	 * Times, progress and speed are all strings, so this class checks no format or unit; callers
	 * decide both.
	 */
	private String videoProgress;                //滑动前进度
	private String backTime;                    //滑动前时间
	private String frontTime;                    //滑动后时间
	private String videospeed;                    //视频播放速度倍率
	private String videodefinition;                //视频切换清晰度后显示清晰度

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getVideoProgress() {
		return videoProgress;
	}

	public void setVideoProgress(String videoProgress) {
		this.videoProgress = videoProgress;
	}

	public String getBackTime() {
		return backTime;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

	public String getFrontTime() {
		return frontTime;
	}

	public void setFrontTime(String frontTime) {
		this.frontTime = frontTime;
	}

	public String getVideospeed() {
		return videospeed;
	}

	public void setVideospeed(String videospeed) {
		this.videospeed = videospeed;
	}

	public String getVideodefinition() {
		return videodefinition;
	}

	public void setVideodefinition(String videodefinition) {
		this.videodefinition = videodefinition;
	}
}
