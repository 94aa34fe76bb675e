/*
 * Plain product record with public fields and no behavior. Prices, counts and most flags are held
 * as strings, while xp, tuijian, rexiao and type111 are ints.
 */
package mobi.selrelin.distribution.bean;

import java.util.List;

public class Pro {

    public String id;
    public String type01;
    public String shop_id;
    public String brand;
    public String name;
    public String price;
    public String price11;
    public String audio;
    public String content;
    public String min_pay;
    public String is_zhekou;
    /**
     * Image list, which stays null unless the code filling the record sets it.
     */
    public List<String> img_arr;
    public String videocontent;
    public String audiocontent;
    public String imgcontent;
    public String choujiangid;
    public String price_yh;
    public String photo_x;
    public String photo_d;
    public String video;
    public String cat_name;
    public String brand_name;
    public String company;
    public int xp;
    public int tuijian;

    public int rexiao;
    public String freight;


    public String num;
    public String single_coupon;

    public String volume;
    public String intro;
    public int type111;
    public String pro_number;
}
