/*
 * Serializable holder whose fields are public as well as exposed through plain getters, so any
 * code may set them directly. remark is a float and openDay is kept as text, not parsed. The fixed
 * serialVersionUID keeps serialized copies readable while the class shape stays compatible.
 */
package com.taobao.imagerecognition.model;

import java.io.Serializable;

/**
 * 搜索到的电影: 评分(满分 10)、上映日期、导演、主演、简介、类型和购票页地址
 */
public class MovieItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String showName;
	public float remark;
	public String openDay;
	public String director;
	public String leadingRole;
	public String description;
	public String showType;
	public String imgPath;
	public String murl;

	public String getShowName() {
		return showName;
	}

	public float getRemark() {
		return remark;
	}

	public String getOpenDay() {
		return openDay;
	}

	public String getDirector() {
		return director;
	}

	public String getLeadingRole() {
		return leadingRole;
	}

	public String getDescription() {
		return description;
	}

	public String getShowType() {
		return showType;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getMurl() {
		return murl;
	}
}
