/*
 * Reply model for a shop's detail page. The public shop field holds the contact details, opening
 * hours and introduction, and art_list holds the shop's articles, each with an id, title,
 * description and small-image path. All nested fields are read-only strings.
 */
package com.melnedex.yuclient.domain;

import java.util.List;

/**
 * @ClassName: ShopDetailsInfo
 * @Description: TODO(商家详情的返回实体model)
 */
public class ShopDetailsInfo {
    /**
     * Both top-level fields are public, have no getters and stay null until filled.
     */
    public Shop shop;
    public List<ShopArt> art_list;

    public static class Shop {
        private String shopad;
        private String logo;
        private String address;
        private String phone;
        // 营业时间
        private String time;
        // 简介
        private String info;

        public String getShopad() {
            return shopad;
        }

        public String getLogo() {
            return logo;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getTime() {
            return time;
        }

        public String getInfo() {
            return info;
        }
    }

    public static class ShopArt {
        private String id;
        private String title;
        private String des;
        private String imgurl_s;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getImgurl_s() {
            return imgurl_s;
        }
    }
}
