/*
 * Response model after adding an item: totals as strings, where only total_cainum starts empty
 * rather than null.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: OrderAdd
 * @Description: TODO(新增订单的返回实体)
 */
public class OrderAdd {
    public String total_money;
    public String qty;
    public String total_cainum;

    public OrderAdd() {
        super();
        this.total_cainum = "";
    }
}
