/*
 * Nested constant groups pair a category number with the type numbers under it. FleasStreet is 0,
 * WX is 1 and TD is 2, and each inner T holds type 0.
 */
package com.taobao.securityjni.tools;

public class CategoryType {
	public static final class FleasStreet{
		public static final int FLEAS_STREET = 0;
		public static final class T {
			public static final int 						T_P          				= 0;
		}
	}
	public static final class TD {
		public static final int T_DEVICE = 2;
		public static final class T {
			public static final int                 T_P          				= 0;
		}
	}
	public static final class WX {
		public static final int W_Xin = 1;
		public static final class T {
			public static final int T_P = 0;
		}
	}
}
