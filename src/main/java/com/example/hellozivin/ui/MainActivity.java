/*
 * Runs the app's main screen. On creation it shows the main fragment, shows a welcome cover for
 * two seconds on first launch, and loads the user's details, the order list and the shopping-cart
 * list from three SharedPreferences files into a Helper. The static getInstance and isOnTop expose
 * the live instance and whether it is in the foreground. The listener callbacks write the lists
 * back as JSON or push the cart fragment. helper must be created before get fills it and before
 * check_shop_car reads the cart to pick the action-bar icon.
 */
package com.example.hellozivin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.example.hellozivin.AppInstance;
import com.example.hellozivin.R;
import com.example.hellozivin.fragment.Fragment_Main;
import com.example.hellozivin.utils.Debug_AdLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.List;

public class MainActivity extends BaseSlidingSherlockActivity implements Fragment_order.Order_listener, Fragment_shopping_car.Shopping_car__listener,
        Fragment_detail.Detail__listener {


    private Fragment mFragmentMain;
    private static MainActivity ourInstance = null;

    /**
     * Written only by check_shop_car; true while the cart list has at least one item.
     */
    private static boolean is_show_shopping_car;

    /**
     * Null until onCreate creates it, so the set_ and check_ methods need onCreate to have run
     * first.
     */
    public Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that getInstance already returns this activity while
        // the base class sets itself up.
        ourInstance = this;
        super.onCreate(savedInstanceState);
        try {
            initActionbarLogoAndRightView(true);

            // A restored activity gets its fragments back from the fragment manager, so only a new
            // one adds the main fragment. Removing first means the fragment is never added twice;
            // commitAllowingStateLoss does not throw if state was already saved, but the change may
            // then be lost.
            if (savedInstanceState == null) {
                if (mFragmentMain == null) mFragmentMain = Fragment_Main.newInstance();
                getSupportFragmentManager().beginTransaction().remove(mFragmentMain).add(R.id.baseContent, mFragmentMain)
                        .commitAllowingStateLoss();
            }

            // A failure in the welcome handling is only logged, so helper is still created and
            // loaded below.
            try {
                // On first launch the action bar is hidden and the flag is cleared so later
                // launches skip this branch. 2000 ms later welcome_bg is hidden, the bar is shown
                // and full-screen sliding is enabled; on other launches that happens at once.
                if (AppInstance.getInstance().isFirst()) {
                    getSupportActionBar().hide();
                    AppInstance.getInstance().setFirst(false);
                    getWindow()
                            .getDecorView()
                            .postDelayed(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                                            findViewById(R.id.welcome_bg)
                                                    .setVisibility(View.GONE);
                                            getSupportActionBar().show();
                                        }
                                    }, 2000);
                } else {
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    findViewById(R.id.welcome_bg).setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                Debug_AdLog.e(e);
            }


            helper = new Helper();

            get();
            check_shop_car();
            // A restored back stack sets the action bar and the touch mode for its top fragment.
            if (savedInstanceState != null) onBackStackChanged();

        } catch (Throwable e) {
            Debug_AdLog.e(e);
        }

    }

    /**
     * True between onResume and onPause of whichever instance last passed them.
     */
    private static boolean mIsOnTop = false;

    @Override
    protected void onResume() {
        super.onResume();

        mIsOnTop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsOnTop = false;
    }

    public static boolean isOnTop() {
        return mIsOnTop;
    }

    public static MainActivity getInstance() {
        return ourInstance;
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, starting this intent reuses a MainActivity already in the task
     * and finishes the activities above it.
     */
    public static Intent clearTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    @Override
    protected void onDestroy() {
        // The static reference is cleared first, unless a newer instance has already taken it, and
        // the lists are saved before super.onDestroy.
        if (ourInstance == this) ourInstance = null;
        set_order();
        set_shopping();
        super.onDestroy();
    }

    /**
     * "default" marks a missing key, so a stored value of exactly
     * "default" is treated as absent and the lists are left unset.
     */
    private void get() {
        SharedPreferences get_message = getSharedPreferences("message", MODE_PRIVATE);
        // A missing sid reads as 0, and each missing string reads as "default".
        helper.setSid(get_message.getInt("sid", 0));
        helper.setSchool(get_message.getString("school", "default"));
        helper.setName(get_message.getString("name", "default"));
        helper.setRoom(get_message.getString("room", "default"));
        helper.setPhone(get_message.getString("phone", "default"));

        get_message = getSharedPreferences("order", MODE_PRIVATE);
        String get_order = get_message.getString("order_list", "default");
        // If nothing is stored, helper keeps whatever order list it already had.
        if (!get_order.equals("default")) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<Order_template> type, so
            // Gson builds Order_template objects rather than generic maps.
            Type type = new TypeToken<List<Order_template>>() {
            }.getType();
            helper.setOrder_list(gson.fromJson(get_order, type));
        }
        // Logs the raw JSON, or "default" when none is stored.
        Log.i("order", get_order);
        get_message = getSharedPreferences("shopping_car", MODE_PRIVATE);
        String get_shopping_car = get_message.getString("shopping_list", "default");
        if (!get_shopping_car.equals("default")) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Food_template>>() {
            }.getType();
            helper.setShopping_car_list(gson.fromJson(get_shopping_car, type));
        }
    }

    public void set_message() {
        SharedPreferences set_message = getSharedPreferences("message", MODE_PRIVATE);
        SharedPreferences.Editor para = set_message.edit();
        para.putInt("sid", helper.getSid());
        para.putString("school",helper.getSchool());
        para.putString("name",helper.getName());
        para.putString("room",helper.getRoom());
        para.putString("phone",helper.getPhone());
        para.commit();
    }

    public void set_order() {
        // With an empty order list nothing is written, so whatever was stored before stays in
        // place.
        if (helper.getOrder_list().size() != 0) {
            SharedPreferences set_message = getSharedPreferences("order", MODE_PRIVATE);
            SharedPreferences.Editor para = set_message.edit();
            // The first commit empties the file, and the same editor then writes the new JSON in a
            // second commit.
            para.clear().commit();
            Gson gson = new Gson();
            para.putString("order_list", gson.toJson(helper.getOrder_list()));
            para.commit();
        }
    }

    public void set_shopping() {
        SharedPreferences set_message = getSharedPreferences("shopping_car", MODE_PRIVATE);
        SharedPreferences.Editor para = set_message.edit();
        // Unlike set_order, this always writes, so an empty cart is stored as "[]" and get later
        // loads an empty list.
        para.clear().commit();
        Gson gson = new Gson();
        para.putString("shopping_list", gson.toJson(helper.getShopping_car_list()));
        para.commit();
    }



    @Override
    public void save_shopping_car() {
        // Writes the profile, then the cart, then the orders, each with its own synchronous
        // commit.
        set_message();
        set_shopping();
        set_order();
    }

    @Override
    public void save_order() {
        set_order();
    }

    @Override
    public void pay_for_bill() {
        // Opens the shopping-cart screen through the base class's pushFragment.
        pushFragment(Fragment_shopping_car.newInstance());
    }

    public void check_shop_car(){

        // For example, a cart of 2 items selects shopping_car_red, and an empty cart selects
        // selector_shop_car_btn.
        is_show_shopping_car = this.helper.getShopping_car_list().size() != 0;
        if (is_show_shopping_car) {
            mActionBar_Right.setImageResource(R.drawable.shopping_car_red);
        } else {
            mActionBar_Right.setImageResource(R.drawable.selector_shop_car_btn);
        }

    }
}
