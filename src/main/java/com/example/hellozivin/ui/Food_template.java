/*
 * Holds one dish's cart state: the count the user chose, the unit price, whether it is ticked for
 * the next order, and its ingredients. The cart multiplies price by count for its totals, so both
 * are whole numbers.
 */
package com.example.hellozivin.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A dish in the cart or in an order.
 */
public class Food_template {
    private int food_id;
    private String food_name;
    private String imageURL;
    /**
     * Count of this dish; the cart screen only ever sets it to 1 or more.
     */
    private int food_num;
    private int food_price;
    /**
     * Whether the dish is ticked in the cart; only ticked dishes count toward the sum and go into
     * a submitted order.
     */
    private boolean is_tick;
    private boolean is_like;
    private List<Material> material_list = new ArrayList<Material>();

    public int getFood_id() {
        return food_id;
    }

    public void setFood_id(int food_id) {
        this.food_id = food_id;
    }

    public String getFood_name() {
        return food_name;
    }

    public void setFood_name(String food_name) {
        this.food_name = food_name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getFood_num() {
        return food_num;
    }

    public void setFood_num(int food_num) {
        this.food_num = food_num;
    }

    public int getFood_price() {
        return food_price;
    }

    public void setFood_price(int food_price) {
        this.food_price = food_price;
    }

    public boolean isIs_tick() {
        return is_tick;
    }

    public void setIs_tick(boolean is_tick) {
        this.is_tick = is_tick;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public List<Material> getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(List<Material> material_list) {
        this.material_list = material_list;
    }
}
