/*
 * Serializable model of one order's details: shop, order header, delivery address, service items
 * and ordered dishes. The toString methods of the outer class, Order and Cai chain together.
 * Printing an OrderInfo therefore lists the shop, the order's main fields and every dish, because
 * List.toString calls each Cai's toString.
 */
package com.melnedex.yuclient.domain;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: OrderInfo
 * @Description: TODO(订单明细的实体)
 */
public class OrderInfo implements Serializable {

    /**
     * Explicit id keeps serialized outer instances compatible; the nested classes declare none, so
     * their generated ids change whenever their structure changes.
     */
    private static final long serialVersionUID = 3573348525739777000L;
    public String shopid;
    public Order order;
    public AddressInfo address_info;
    public List<ServerType> server_type;
    public List<Cai> cai;
    public String shopname;

    @Override
    public String toString() {
        // Address, service types and shopid are left out of this text.
        return "OrderInfo [shopname=" + shopname + ", order=" + order + ", cailist=" + cai + "]";
    }

    public static class Order implements Serializable {

        public String id;

        public String money;

        public String ndiscount;

        public String orderinfo;

        public String orderno;

        // 预订时间
        public String pre_date;

        public String pdiscount;

        public String room_name;
        // 房间名
        public String room_name_str;
        public String shopid;

        public String shopuser;

        public String status;

        public String user_num;

        public String is_send;

        public String d_amount;

        @Override
        public String toString() {
            // Prints ids, money, orderno, booking time, room, shop, shopuser and user count;
            // discounts, status, delivery flag, amount and room_name_str are omitted.
            return "Order [id=" + id + ", money=" + money + ", orderno=" + orderno + ", pre_date=" + pre_date
                    + ", room_name=" + room_name + ", shopid=" + shopid + ", shopuser=" + shopuser + ", user_num="
                    + user_num + "]";
        }
    }

    public static class AddressInfo implements Serializable {

        /**
         * address
         */ public String address;
        /**
         * truename
         */ public String truename;
        /**
         * id
         */ public String id;
        /**
         * telephone
         */ public String telephone;
    }

    public static class Cai implements Serializable {

        /**
         * cainum
         */ public String cainum;
        /**
         * price
         */ public String price;
        /**
         * title
         */ public String title;

        public String remark;

        @Override
        public String toString() {
            return "Cai [cainum=" + cainum + ", price=" + price + ", title=" + title + "]";
        }

    }

    public static class ServerType implements Serializable {

        /**
         * item
         */ public String item;
    }
}
