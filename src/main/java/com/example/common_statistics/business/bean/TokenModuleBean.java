/*
 * Token statistics entry holding an access token, url and type on top of BaseModuleBean.
 */
package com.example.common_statistics.business.bean;

public class TokenModuleBean extends BaseModuleBean {

	private String access_token;
	private String url;
	private String type;

	public TokenModuleBean(String module, String access_token, String url, String type, String userId, String createTime) {
		setModule(module);
		setAccess_token(access_token);
		setUrl(url);
		setType(type);
		// createTime and userId are set through setters inherited from BaseModuleBean.
		setCreateTime(createTime);
		setUserId(userId);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
