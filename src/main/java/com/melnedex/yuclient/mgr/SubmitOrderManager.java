/*
 * Holds one shop's cart in process-wide static state: the shop id and name plus a list of dish
 * entries whose counts are strings. addCai and delCai keep the list, and moving to a different
 * shop id empties it. getAllPrice and getCaiCount total the list, and getJson turns it into a
 * CommitOrder in JSON via Gson. clear() drops the whole state along with the instance, so the next
 * getInstance starts an empty cart.
 */
package com.melnedex.yuclient.mgr;

import com.google.gson.Gson;
import com.melnedex.yuclient.domain.CommitOrder;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.ShopCaiInfo;
import com.melnedex.yuclient.utils.StringUtils;

import java.util.ArrayList;

public class SubmitOrderManager {

    private static SubmitOrderManager instance = null;
    /**
     * Static fields that each constructor call resets to an empty shop and an empty list.
     */
    private static ShopCaiInfo.Shop shopCaiInfo;
    private static ArrayList<ShopCaiInfo.Shop.CaiCat.Cai> caiSetList;
    private String allPrice ;

    private SubmitOrderManager(){
        caiSetList = new ArrayList<ShopCaiInfo.Shop.CaiCat.Cai>();
        shopCaiInfo = new ShopCaiInfo.Shop();
    }

    public static SubmitOrderManager getInstance(){
        if(instance == null){
            synchronized(SubmitOrderManager.class){
                instance = new SubmitOrderManager();
            }
        }
        return instance;
    }


    public String getShopName(){
        return shopCaiInfo.getShopname();
    }

    public void setShopName(String shopName){
        shopCaiInfo.setShopname(shopName);
    }

    /**
     * Sums count times price over the entries and skips any entry whose count or price fails to
     * parse. For example, 2 at "12.5" plus 1 at "3" gives 28.0, which StringUtils.getStrPrice
     * formats; the result is also kept in allPrice.
     */
    public String getAllPrice() {
        Float fAllPrice = Float.valueOf(0);
        if(caiSetList.size() > 0) {
            int caiNum;
            Float fcPrice;
            for (ShopCaiInfo.Shop.CaiCat.Cai cai : caiSetList) {
                try{
                    caiNum= Integer.valueOf(cai.getCainum());
                    fcPrice = Float.valueOf(cai.getPrice());
                    fAllPrice += caiNum*fcPrice;
                }catch(Exception e){
                    //do nothing
                }

            }
        }else{
            fAllPrice=Float.valueOf(0);
        }
        allPrice = StringUtils.getStrPrice(fAllPrice);
        return allPrice;
    }
    public String getShopId(){
        return shopCaiInfo.getShopid();
    }

    /**
     * shopId must be non-null, since equals is called on it. Any id that differs from the stored
     * one, including the first id set, empties the cart before it is stored.
     */
    public void setShopId(String shopId){
        if(!shopId.equals(shopCaiInfo.getShopid())){
            //不在该店菜单操作，可以认为切换了店家，需要清空菜单集合
            caiSetList.clear();
        }
        shopCaiInfo.setShopid(shopId);
    }


    /**
     * An entry with a matching id only takes the incoming count. A new dish has its count forced
     * to "1" and the passed object itself is stored, so later changes to that object show in the
     * cart.
     */
    public void addCai(FunctionDataInfo.Shop shop, ShopCaiInfo.Shop.CaiCat.Cai cai) {
        setShopId(shop.shopid);
        setShopName(shop.shopname);
        boolean isExist = false;
        for(ShopCaiInfo.Shop.CaiCat.Cai c : caiSetList){
            if(cai.getId().equals(c.getId())){
                isExist = true;
                c.setCainum(cai.getCainum());
                break;
            }
        }
        if(!isExist){
            cai.setCainum("1");
            caiSetList.add(cai);
        }
    }

    /**
     * Copies the incoming count onto the stored entry and removes it only when the count is
     * exactly "0"; an id not in the cart is ignored.
     */
    public void delCai(ShopCaiInfo.Shop.CaiCat.Cai cai) {
        ShopCaiInfo.Shop.CaiCat.Cai cs=null;
        for(ShopCaiInfo.Shop.CaiCat.Cai c : caiSetList){
            if(c.getId().equals(cai.getId())){
                c.setCainum(cai.getCainum());
                cs = c;
                break;
            }
        }
        if(cs != null && cs.getCainum().equals("0")){
            caiSetList.remove(cs);
        }
    }

    public ArrayList<ShopCaiInfo.Shop.CaiCat.Cai> getList(){
        return caiSetList;
    }

    /**
     * Writes the shop id into the caller's order object and copies each entry into a
     * CommitOrder.Cai in list order.
     */
    public synchronized String getJson(CommitOrder.Order order, CommitOrder.Adr adr) {
        CommitOrder co = new CommitOrder();
        order.shopid=shopCaiInfo.getShopid();
        co.adr=adr;
        ArrayList<CommitOrder.Cai> cailist = new ArrayList<CommitOrder.Cai>();
        for(ShopCaiInfo.Shop.CaiCat.Cai cs: caiSetList){
            CommitOrder.Cai c = new CommitOrder.Cai();
            c.caiid = cs.getId();
            c.cainum = cs.getCainum();
            c.price = cs.getPrice();
            c.remark = cs.getRemark();
            cailist.add(c);
        }
        co.order=order;
        co.cailist=cailist;
        Gson gson = new Gson();
        return gson.toJson(co);
    }


    /**
     * Returns null when no entry has the id.
     */
    public String getCaiNumById(String id){
        ShopCaiInfo.Shop.CaiCat.Cai cai=null;
        for(ShopCaiInfo.Shop.CaiCat.Cai cs: caiSetList){
            if(cs.getId().equals(id)){
                cai = cs;
                break;
            }
        }
        return cai != null ? cai.getCainum() : null;
    }

    public ShopCaiInfo.Shop.CaiCat.Cai getCaiById(String id){
        ShopCaiInfo.Shop.CaiCat.Cai cs=null;
        for(ShopCaiInfo.Shop.CaiCat.Cai c : caiSetList){
            if(c.getId().equals(id)){
                cs=c;
                break;
            }
        }
        return cs;
    }


    /**
     * Once instance is null, the next getInstance builds a new manager whose constructor recreates
     * the list and the shop.
     */
    public void clear() {
        caiSetList.clear();
        caiSetList = null;
        shopCaiInfo = null;
        instance=null;
    }


    public boolean isEmpty() {
        if(caiSetList.size() >0) {
            return false;
        }else{
            return true;
        }
    }


    /**
     * Adds up the unit counts; unlike getAllPrice, a count that is not an integer throws
     * NumberFormatException.
     */
    public int getCaiCount() {
        int count = 0;
        for(ShopCaiInfo.Shop.CaiCat.Cai cai : caiSetList){
            count += Integer.valueOf(cai.getCainum());
        }
        return count;
    }
}
