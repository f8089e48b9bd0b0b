/*
 * Pairs a shape string with a picture list; both fields are package-private, so code in this
 * package can also read them directly.
 */
package com.taobao.taoban.aitao.model;

import java.util.List;

public class PicFeedType {
    String shape;
    List<PhotoLink> picList;

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public List<PhotoLink> getPicList() {
        return picList;
    }

    public void setPicList(List<PhotoLink> picList) {
        this.picList = picList;
    }
}
