/*
 * Plain data for one dish's detail page: name, picture and video URLs, introduction, sales, price,
 * stock, and like and dislike counts, plus an ingredient list and a list of method strings. Each
 * scalar field is read and written through its own getter and setter, with no checks or derived
 * values.
 */
package com.example.hellozivin.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A dish as the detail page shows it.
 */
public class Product {
    private int product_id;
    private String product_name;
    /**
     * The picture and video addresses are kept exactly as given; nothing here checks or loads
     * them.
     */
    private String imageURL;
    private String introduction;
    private int product_sales;
    private int product_price;
    private int product_stock;
    private int like_num;
    private int dislike_num;
    private String videoURL;
    /**
     * Both lists start empty and have no setters; their getters return the lists themselves, so
     * they are filled in place, and a product whose lists were never filled iterates as empty
     * rather than null.
     */
    private List<Material> material_list = new ArrayList<Material>();
    private List<String> method_list = new ArrayList<String>();

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getProduct_sales() {
        return product_sales;
    }

    public void setProduct_sales(int product_sales) {
        this.product_sales = product_sales;
    }

    public int getProduct_price() {
        return product_price;
    }

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    public int getProduct_stock() {
        return product_stock;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getDislike_num() {
        return dislike_num;
    }

    public void setDislike_num(int dislike_num) {
        this.dislike_num = dislike_num;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public List<Material> getMaterial_list() {
        return material_list;
    }

    public List<String> getMethod_list() {
        return method_list;
    }
}
