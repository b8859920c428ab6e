/*
 * Immutable pair of an icon resource id and a label, both fixed by the constructor.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: MeInfo
 * @Description: TODO(我的页面条目：图标资源id和名称)
 */
public class MeInfo {
    private int icon;
    private String textName;

    public MeInfo(int icon, String textName) {
        this.icon = icon;
        this.textName = textName;
    }

    public int getIcon() {
        return icon;
    }

    public String getTextName() {
        return textName;
    }
}
