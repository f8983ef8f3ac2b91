/*
 * Video statistics payload: an AbleStatisticsBean of VideoOperation items plus device, user,
 * class, phone and network details. create fills these from the AbleStatManager user bean and from
 * AppUtils with the given Context. It stores the single operation as the data list.
 */
package com.example.common_statistics.business.bean;

import android.content.Context;

import com.example.common_statistics.business.AbleStatManager;
import com.example.common_statistics.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称： Video
 */
public class VideoModuleBean extends AbleStatisticsBean<VideoOperation> {

	private String deviceId;                    //设备id
	private String userId;                        //用户id
	private String classId;                        //课程id
	private String phoneModle;                    //手机型号
	private String systemVersion;                //手机系统版本号
	private String ipAddress;                    //ip地址
	private String phoneCreate;                    //手机制造商
	private String operatorName;                //运营商
	private String networkState;                //设备网络

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setPhoneModle(String phoneModle) {
		this.phoneModle = phoneModle;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setPhoneCreate(String phoneCreate) {
		this.phoneCreate = phoneCreate;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setNetworkState(String networkState) {
		this.networkState = networkState;
	}

	/**
	 * Delegates to the List overload, so a single operation always replaces the whole list with a
	 * new one-element list.
	 */
	@Override
	public void setData(VideoOperation data) {
		List<VideoOperation> dataList = new ArrayList<>();
		dataList.add(data);
		setData(dataList);
	}


	public static VideoModuleBean create(String classId, Context ctx, VideoOperation data) {
		VideoModuleBean statisticsBean = new VideoModuleBean();
		statisticsBean.setAppPlatform("ANDROID");
		// Without a user bean, appType, appVersion, deviceId and userId stay null, while the
		// remaining fields are still filled.
		if (AbleStatManager.getInstance().getUserBean() != null) {
			statisticsBean.setAppType(AbleStatManager.getInstance().getUserBean().getFromApp());
			statisticsBean.setAppVersion(AbleStatManager.getInstance().getUserBean().getAppversionCode());
			statisticsBean.setDeviceId(AbleStatManager.getInstance().getUserBean().getIMEI());
			statisticsBean.setUserId(AbleStatManager.getInstance().getUserBean().getUserId());
		}
		statisticsBean.setClassId(classId);
		statisticsBean.setPhoneModle(AppUtils.getPhoneModle());
		statisticsBean.setSystemVersion(AppUtils.getAndroidSystemVersion());
		// The Context is used only for the IP address, operator name and network state.
		statisticsBean.setIpAddress(AppUtils.getLocalIpAddress(ctx));
		statisticsBean.setPhoneCreate(AppUtils.getPhoneCreate());
		statisticsBean.setOperatorName(AppUtils.getOperatorName(ctx));
		statisticsBean.setNetworkState(AppUtils.getNetworkState(ctx));
		// A null data still yields a one-element list holding null, unlike
		// AbleStatisticsBean.create, which leaves data unset.
		statisticsBean.setData(data);
		return statisticsBean;
	}


}
