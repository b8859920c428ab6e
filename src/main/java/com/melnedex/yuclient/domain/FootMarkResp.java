/*
 * Serializable model of a footprint response: a list of past orders, each with shop, status, date,
 * amount and dish name as strings.
 */
package com.melnedex.yuclient.domain;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: FootMarkResp
 * @Description: TODO(足迹的返回实体model)
 */
public class FootMarkResp implements Serializable{

    /**
     * Fixed serialVersionUID so serialized instances still read back after compatible changes to
     * the outer class.
     */
    private static final long serialVersionUID = 8746390633026155171L;
    public List<FootMark> order_all;

    public static class FootMark implements Serializable {

        public String id;
        /**
         * shopid
         */ public String shopid;
        /**
         * shopname
         */ public String shopname;
        /**
         * status
         */ public String status;
        /**
         * date
         */ public String date;
        /**
         * d_amount
         */ public String d_amount;
        /**
         * cainame
         */ public String cainame;
    }
}
