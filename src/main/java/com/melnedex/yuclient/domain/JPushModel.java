/*
 * Has setters and no getters, so its fields are read only when the whole object is turned into
 * JSON for ClientRequest.doJpushService.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: JPushModel
 * @Description: TODO(推送给服务员的消息实体，转成json后提交)
 */
public class JPushModel {
    private String jp_cmd;
    private String jp_fr;
    private String jp_type;
    private String orderid;
    private String msg;
    private String msg_url;

    public void setJp_cmd(String jp_cmd) {
        this.jp_cmd = jp_cmd;
    }

    public void setJp_fr(String jp_fr) {
        this.jp_fr = jp_fr;
    }

    public void setJp_type(String jp_type) {
        this.jp_type = jp_type;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }
}
