/*
 * One placed order: its server id, date text, contact phone, total, payment and confirm flags, and
 * its dishes. The cart fills it after a successful submit, with the total as the decimal text of
 * the summed price times count, and with is_pay false.
 */
package com.example.hellozivin.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * One order of the user, with its dishes.
 */
public class Order_template {
    private int oid;
    private String date;
    private String phone;
    private String sum_price;
    private boolean is_pay;
    private boolean is_affirm;
    /**
     * The cart sets this to the very list it submitted, so these are the same entry objects it has
     * just removed from the cart.
     */
    private List<Food_template> goods = new ArrayList<Food_template>();

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSum_price() {
        return sum_price;
    }

    public void setSum_price(String sum_price) {
        this.sum_price = sum_price;
    }

    public boolean isIs_pay() {
        return is_pay;
    }

    public void setIs_pay(boolean is_pay) {
        this.is_pay = is_pay;
    }

    public boolean isIs_affirm() {
        return is_affirm;
    }

    public void setIs_affirm(boolean is_affirm) {
        this.is_affirm = is_affirm;
    }

    public List<Food_template> getGoods() {
        return goods;
    }

    public void setGoods(List<Food_template> goods) {
        this.goods = goods;
    }
}
