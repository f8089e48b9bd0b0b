/*
 * The bound is inclusive: 49 corners gives false and 50 gives true.
 */
package com.taobao.imagerecognition.activity;

/**
 * 预览帧中是否有足够的角点, 即取景框里是否有可供识别的商品(图书、海报)
 */
public final class ProductCheck {

	/** 缩略图中少于这个数的角点视为没有商品 */
	static final int MIN_CORNERS = 50;

	public static boolean hasEnoughCorners(int corners) {
		return corners >= MIN_CORNERS;
	}
}
