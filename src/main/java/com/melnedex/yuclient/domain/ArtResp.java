/*
 * Serializable model of an article-list response: a flag saying whether another page exists, plus
 * articles grouped by date, each group holding its article entries.
 */
package com.melnedex.yuclient.domain;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ArtResp
 * @Description: TODO(文章列表的返回实体model)
 */
public class ArtResp implements Serializable{
    public boolean next_art_list;
    public List<ArtItems> art;

    public static class ArtItems implements Serializable {
        public String art_date;
        /**
         * art_list
         */ public List<ArtList> art_list;
    }

    public static class ArtList implements Serializable {
        public String id;
        public String catid;
        public String imgurl;
        public String title;
        public String imgurl_s;
        public String des;


        /**
         * Every field except id starts as an empty string, so only id can be null when nothing
         * fills it.
         */
        public ArtList() {

            this.catid = "";
            this.imgurl = "";
            this.title = "";
            this.imgurl_s = "";
            this.des = "";
        }
    }
}
