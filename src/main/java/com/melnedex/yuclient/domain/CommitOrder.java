/*
 * Request model for submitting an order: the order header, the list of dishes and the delivery
 * address. Each nested class's constructor gives every field a starting string, so nested fields
 * are never null unless set to null. All values, counts and prices included, are carried as
 * strings.
 */
package com.melnedex.yuclient.domain;

import java.util.ArrayList;

/**
 * @ClassName: CommitOrder
 * @Description: TODO(提交订单的实体model)
 */
public class CommitOrder {
    /**
     * The three top-level fields start as null; only the nested objects fill in defaults.
     */
    public Order order;
    /**
     * cailist
     */ public ArrayList<Cai> cailist;
    /**
     * adr
     */ public Adr adr;

    public static class Order {
        public String orderid;
        public String status;
        public String is_shoporder;
        public String shopid;
        public String shopuserid;
        public String pre_date;
        public String user_num;
        public String orderinfo;
        public String room_name;
        public String userid;
        public String orderphone;
        public String is_send;


        /**
         * Defaults are status "20", is_shoporder "2" and is_send "0", and every other field is
         * empty, so callers only set what differs.
         */
        public Order() {

            this.orderid = "";
            this.status = "20";
            this.is_shoporder = "2";
            this.shopid = "";
            this.shopuserid = "";
            this.pre_date = "";
            this.user_num = "";
            this.orderinfo = "";
            this.room_name = "";
            this.userid = "";
            this.orderphone = "";
            this.is_send = "0";
        }

    }

    public static class Adr {
        // 收货人姓名
        public String truename;
        // 收货人电话
        public String telephone;
        // 收货人地址
        public String address;


        public Adr() {

            this.truename = "";
            this.telephone = "";
            this.address = "";
        }

    }

    /**
     * One ordered dish; cainum and price are strings, so any arithmetic requires the caller to
     * parse them.
     */
    public static class Cai {

        /**
         * cainum
         */
        public String cainum;
        /**
         * price
         */
        public String price;
        /**
         * caiid
         */
        public String caiid;
        /**
         * remark
         */
        public String remark;


        public Cai() {

            this.caiid = "";
            this.cainum = "";
            this.price = "";
            this.remark = "";
        }
    }

}
