/*
 * Reply model for the full order list. shopcar_all holds MoreOrder rows, each read-only, with the
 * id, shop, dish, amount and date all kept as strings.
 */
package com.melnedex.yuclient.domain;

import java.util.List;

/**
 * @ClassName: MoreOrderResp
 * @Description: TODO(更多订单的返回实体model)
 */
public class MoreOrderResp {
    /**
     * Public and without a getter; it is null until it is filled.
     */
    public List<MoreOrder> shopcar_all;

    public static class MoreOrder {
        private String id;
        private String shopname;
        private String cainame;
        private String d_amount;
        private String date;

        public String getId() {
            return id;
        }

        public String getShopname() {
            return shopname;
        }

        public String getCainame() {
            return cainame;
        }

        public String getD_amount() {
            return d_amount;
        }

        public String getDate() {
            return date;
        }
    }
}
