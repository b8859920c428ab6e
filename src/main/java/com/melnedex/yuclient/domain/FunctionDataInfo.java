/*
 * Model of the home-page response: a banner string, a page of shops with a flag for whether more
 * exist, banner images, cities with their towns, and categories. Coordinates, ids and ordering
 * values are all kept as strings, so numeric use needs parsing.
 */
package com.melnedex.yuclient.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FunctionDataInfo
 * @Description: TODO(首页数据的返回实体model)
 */
public class FunctionDataInfo {

    public String banner;

    public ArrayList<Shop> shoplist;

    public ArrayList<Banner> banner_list;

    public ArrayList<City> city_list;

    public List<CatList> catlist;

    public boolean next_shoplist;

    /**
     * Serializable, unlike the outer response, so a single shop can be put into an Intent or
     * Bundle on its own.
     */
    public static class Shop implements Serializable {
        public String shopname;
        public String shopid;
        public String logo;
        /**
         * 距离当前点的距离
         */
        public String distance;
        /**
         * 是否支持外卖
         */
        public String is_send;
    }

    public static class Banner {
        public String img;
    }

    /**
     * Each City nests its towns in town_list.
     */
    public static class City {

        public String cityid;

        public String siteid;

        public String city;

        public String provinceid;

        public String orderindex;

        public String lat;

        public String lng;
        public List<Town> town_list;


        /**
         * A Town repeats cityid and provinceid, so it can be matched to its city without the
         * enclosing list.
         */
        public static class Town {

            public String townid;

            public String siteid;
            public String cityid;

            public String city;

            public String provinceid;

            public String orderindex;

            public String lat;

            public String lng;
            public String town;

        }

    }

    public static class CatList {

        /**
         * cname
         */ public String cname;
        /**
         * catid
         */ public String catid;

    }

}
