/*
 * Holds the user's session state for MainActivity: the chosen school and its id, the delivery
 * fields, the cart and the order list. The getters hand out the lists themselves, so the cart
 * fragment edits them in place, adding new orders at the front and removing ordered dishes from
 * the cart.
 */
package com.example.hellozivin.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * What MainActivity keeps for the user: the school, the delivery fields, the cart and the orders.
 */
public class Helper {
    private int sid;
    private String school;
    /**
     * The name, room and phone fields may hold "default", which the cart fragment treats as not
     * yet filled in.
     */
    private String name;
    private String room;
    private String phone;
    private List<Order_template> order_list = new ArrayList<Order_template>();
    private List<Food_template> shopping_car_list = new ArrayList<Food_template>();

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Order_template> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<Order_template> order_list) {
        this.order_list = order_list;
    }

    public List<Food_template> getShopping_car_list() {
        return shopping_car_list;
    }

    public void setShopping_car_list(List<Food_template> shopping_car_list) {
        this.shopping_car_list = shopping_car_list;
    }
}
