package com.melnedex.yuclient.domain;

/**
 * @ClassName: CardCai
 * @Description: TODO(购物车)
 */
public class CardCai {
    //  购物车商品数量
    public String cart_cainum;
    //  购物车总价
    public String total_money;
    //  菜品总数
    public String total_cainum;
}
