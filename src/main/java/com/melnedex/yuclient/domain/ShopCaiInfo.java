/*
 * Models a shop's menu reply as nested types: the shop holds categories, and each category holds
 * dishes. Only the dish type is Serializable, so a single dish can travel in an Intent extra, as
 * CaiDetailsActivity reads item_cai, while the shop and category levels cannot. Dishes are also
 * the only level whose state changes after loading: their portion count and remark have setters.
 * Every value that looks like a number, price and count included, is kept as a String.
 */
package com.melnedex.yuclient.domain;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ShopCaiInfo
 * @Description: TODO(商家菜单的返回实体model)
 */
public class ShopCaiInfo {
    private Shop shop;

    public Shop getShop() {
        return shop;
    }

    /**
     * shopid and shopname have setters, so a Shop can be filled in outside the reply; shopad and
     * cailist are read-only.
     */
    public static class Shop {
        private String shopid;
        private String shopname;
        // 商家提示
        private String shopad;
        // 菜品分类
        private List<CaiCat> cailist;

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getShopad() {
            return shopad;
        }

        public List<CaiCat> getCailist() {
            return cailist;
        }

        /**
         * Not Serializable; only its Cai items can be put into an Intent.
         */
        public static class CaiCat {
            // 分类名称
            private String cname;
            // 分类下的菜品
            private List<Cai> clist;

            public String getCname() {
                return cname;
            }

            public List<Cai> getClist() {
                return clist;
            }

            /**
             * Every field is a String, so a whole dish serializes with no further work.
             */
            public static class Cai implements Serializable {
                /**
                 * Fixed at 1; if it changes, dishes serialized with the old value can no longer be
                 * read back.
                 */
                private static final long serialVersionUID = 1L;
                private String id;
                private String title;
                private String price;
                // 点菜数量
                private String cainum;
                // 备注
                private String remark;
                // 缩略图
                private String thum_img;
                // 单位
                private String cai_units;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getPrice() {
                    return price;
                }

                public String getCainum() {
                    return cainum;
                }

                /**
                 * Kept as text; for example, CaiDetailsActivity sets "0" when the dish is not in
                 * the cart.
                 */
                public void setCainum(String cainum) {
                    this.cainum = cainum;
                }

                public String getRemark() {
                    return remark;
                }

                /**
                 * Apart from cainum, this is the only dish field that can be changed after
                 * loading.
                 */
                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getThum_img() {
                    return thum_img;
                }

                public String getCai_units() {
                    return cai_units;
                }
            }
        }
    }
}
