/*
 * Carries the filters for one page of the home shop list. ClientRequest.getShopList sends every
 * field as a form parameter, turning the numbers into text with String.valueOf.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: HomeShopsReq
 * @Description: TODO(首页商家列表的请求实体，经纬度为-1时不按距离排序)
 */
public class HomeShopsReq {
    /**
     * Defaults to the first page, 1.
     */
    private int page = 1;
    /**
     * An unset filter is an empty string rather than null, so it is still sent as a parameter.
     */
    private String keyword = "";
    private String catid = "";
    private String cityid = "";
    private String townid = "";
    /**
     * An unset coordinate goes out as the text "-1.0", which is what String.valueOf gives for
     * -1.0.
     */
    private double lat = -1.0;
    private double lng = -1.0;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getTownid() {
        return townid;
    }

    public void setTownid(String townid) {
        this.townid = townid;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
