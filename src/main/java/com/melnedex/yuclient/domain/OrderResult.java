package com.melnedex.yuclient.domain;

/**
 * @ClassName: OrderResult
 * @Description: TODO(订单的返回实体)
 */
public class OrderResult {
    //订单id
    public String orderid;
    //状态
    public String result;
    //返回信息
    public String remark;
}
