/*
 * Read-only cart reply; only the remark label list is mapped, as the plain strings
 * RemarksGridViewAdapter takes.
 */
package com.melnedex.yuclient.domain;

import java.util.List;

/**
 * @ClassName: ServerShopCartInfo
 * @Description: TODO(服务器购物车信息，doing_str为菜品备注标签)
 */
public class ServerShopCartInfo {
    private List<String> doing_str;

    public List<String> getDoing_str() {
        return doing_str;
    }
}
