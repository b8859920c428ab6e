/*
 * Mutable pair of an icon resource id and a title; resId is 0 until setResId is called.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: ShareModel
 * @Description: TODO(分享条目：图标资源id和标题)
 */
public class ShareModel {
    private int resId;
    private String title;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
