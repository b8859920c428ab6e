/*
 * Plain dish record of title, details, icon and price, all kept as strings.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: CaiInfo
 * @Description: TODO(菜品实体model)
 */
public class CaiInfo {

    public String title;

    public String details;

    public String icon;

    public String price;

}
