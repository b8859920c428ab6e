/*
 * Read-only model of a user's delivery address list. Each Address holds a recipient name, a phone
 * number and an address, and has getters only.
 */
package com.melnedex.yuclient.domain;

import java.util.List;

/**
 * @ClassName: AddressInfo
 * @Description: TODO(用户收货地址列表的返回实体model)
 */
public class AddressInfo {
    private List<Address> address_list;

    public List<Address> getAddress_list() {
        return address_list;
    }

    public static class Address {
        // 收货人姓名
        private String truename;
        // 收货人电话
        private String telephone;
        // 收货人地址
        private String address;

        public String getTruename() {
            return truename;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress() {
            return address;
        }
    }
}
