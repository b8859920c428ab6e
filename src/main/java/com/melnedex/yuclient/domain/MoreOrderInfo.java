package com.melnedex.yuclient.domain;

/**
 * @ClassName: MoreOrderInfo
 * @Description: TODO(更多订单页面的数据，MoreOrderActivity.setDatas使用)
 */
public class MoreOrderInfo {
}
