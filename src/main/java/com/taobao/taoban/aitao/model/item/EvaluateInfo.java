/*
 * Plain data holder for one rating category compared against its peers.
 */
package com.taobao.taoban.aitao.model.item;

public class EvaluateInfo {
    /** 评分 **/
    public float score;
    /** 分类名 **/
    public String title;
    /** 与同行平均值相差百分比 **/
    public float highGap;
    /** 评价人数 **/
    public int evaluatorCount;
}
