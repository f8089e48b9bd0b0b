/*
 * Gives the styleable arrays of the custom views fixed names; each field refers to the same int
 * array as the generated R.
 */
package com.taobao.taoban;

/**
 * 应用自定义控件所用的资源，指向 aapt 生成的 R。
 */
public final class AppResources {

    private AppResources() {
    }

    /**
     * 自定义控件的属性组，属性下标见 res/values/attrs.xml。
     */
    public static final class Styleable {

        /** 0: autoRotate */
        public static final int[] RotateAnimationView = R.styleable.RotateAnimationView;

        /** 0: usePullToRefresh */
        public static final int[] StickyHeadList = R.styleable.StickyHeadList;

        private Styleable() {
        }
    }
}
