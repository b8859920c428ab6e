/*
 * Pairs a dish id with a count, both strings, set through the constructor; the fields stay public
 * and can be changed later.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: SparseValue
 * @Description: TODO(稀松菜品库)
 */
public class SparseValue {
    public SparseValue(String number, String caiid) {
        super();
        this.number = number;
        this.caiid = caiid;
    }

    public String number;
    public String caiid;
}
