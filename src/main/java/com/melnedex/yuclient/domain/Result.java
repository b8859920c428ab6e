/*
 * Read-only head of a server reply; the status and the message are both kept as strings.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: Result
 * @Description: TODO(服务器返回的公共部分："1"为成功，remark为提示信息)
 */
public class Result {
    //状态
    private String result;
    //返回信息
    private String remark;

    public String getResult() {
        return result;
    }

    public String getRemark() {
        return remark;
    }
}
