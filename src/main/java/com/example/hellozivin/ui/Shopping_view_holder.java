/*
 * Holds one shopping row's views, including its title, name, price, picture, tick and open icons,
 * and the plus, minus and editable quantity controls, so they can be reused.
 */
package com.example.hellozivin.ui;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class Shopping_view_holder {


    public LinearLayout menu_list;
    public ImageView tick;
    public ImageView open;
    public TextView title;
    public TextView name;
    public TextView price;
    public ImageView pic;
    public ImageButton plus;
    public ImageButton minus;
    public EditText num;


}
