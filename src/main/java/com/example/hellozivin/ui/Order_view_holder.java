/*
 * Holds one order row's views (phone, status, date, total, goods list, paid buttons, and done,
 * cancle and affirm buttons) so a list can reuse them.
 */
package com.example.hellozivin.ui;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class Order_view_holder {
    public TextView phone;
    public TextView status;
    public Button done;
    public Button cancle;
    public Button affirm;
    public LinearLayout goods;
    public TextView date;
    public TextView sum_price;
    public LinearLayout paid_buttons;

}
