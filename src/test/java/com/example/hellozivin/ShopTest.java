/*
 * Walks the shopping path from a dish's detail screen: what the detail shows, how its video link
 * is opened, and adding or buying into the cart. It also covers the cart's quantity limits, its
 * form checks and order submission. Each test starts from openDish, and the cart and orders are
 * read from the activity's helper. The cart button's image is identified by the drawable resource
 * it was created from.
 */
package com.example.hellozivin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hellozivin.ui.Food_template;
import com.example.hellozivin.ui.Fragment_detail;
import com.example.hellozivin.ui.Fragment_shopping_car;
import com.example.hellozivin.ui.MainActivity;
import com.example.hellozivin.ui.Order_template;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Dish detail, add to cart and buy, shopping cart. */
public class ShopTest extends AppTestBase {

    /** Opens the first dish of the home page (土豆炖牛肉, id 30) and waits for its detail. */
    private MainActivity openDish() {
        final MainActivity a = startHome();
        click(a.findViewById(R.id.menu_item_tv1));
        assertTrue(a.getCurrentTopFragment() instanceof Fragment_detail);
        // Waiting on the name rather than the fragment type ensures the menu_list response has
        // been bound, not just the screen pushed.
        waitUntil("dish detail", () -> text(a, R.id.detail_name).equals("土豆炖牛肉"));
        return a;
    }

    /**
     * Returns the resource id the image view's drawable was built from, which lets the tests tell
     * the plain cart icon from the red one.
     */
    private static int drawableOf(MainActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheDishAndPlaysItsVideo() {
        MainActivity a = openDish();
        assertRequested("GET /menu_list/", "mid=30");
        assertEquals("¥31", text(a, R.id.detail_price));
        assertEquals("477", text(a, R.id.detail_sales));
        assertEquals("2", text(a, R.id.detail_like));
        assertEquals("1", text(a, R.id.detail_dislike));
        assertEquals("一道好吃的土豆炖牛肉", text(a, R.id.detail_message));
        ListView materials = (ListView) a.findViewById(R.id.detail_material_list);
        // The adapter is queried directly, so rows are counted whether or not they fit on screen.
        assertEquals(3, materials.getAdapter().getCount());
        TextView first = (TextView) materials.getAdapter().getView(0, null, materials).findViewById(R.id.shopping_car_template_temp_name);
        assertEquals("豆腐", first.getText().toString());
        ListView steps = (ListView) a.findViewById(R.id.detail_method_list);
        TextView step = (TextView) steps.getAdapter().getView(0, null, steps);
        assertEquals("1、准备土豆炖牛肉的食材", step.getText().toString());
        // The view at step position 5 is expected to be GONE for this dish.
        assertEquals(View.GONE, steps.getAdapter().getView(5, null, steps).getVisibility());

        click(a.findViewById(R.id.detail_method));
        // Tapping the method button starts a VIEW intent for the dish's video URL on the test
        // server.
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(api() + "/videos/dish30.mp4", video.getDataString());

        // a device with no app that plays it
        shadowOf(a.getApplication()).checkActivities(true);
        click(a.findViewById(R.id.detail_method));
        assertTrue(a.getCurrentTopFragment() instanceof Fragment_detail);
    }

    @Test
    public void addPutsTheDishInTheCartAndBuyOpensTheCartWithItTicked() {
        MainActivity a = openDish();
        assertEquals(R.drawable.selector_shop_car_btn, drawableOf(a, R.id.btn_right));
        click(a.findViewById(R.id.detail_add));
        assertEquals("商品成功加入购物车！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.helper.getShopping_car_list().size());
        assertEquals(30, a.helper.getShopping_car_list().get(0).getFood_id());
        // Add puts the dish in the cart unticked.
        assertFalse(a.helper.getShopping_car_list().get(0).isIs_tick());
        assertEquals(R.drawable.shopping_car_red, drawableOf(a, R.id.btn_right));

        click(a.findViewById(R.id.detail_buy));
        settle();
        // Buying after adding leaves two entries for the same dish rather than merging them, and
        // only the bought one is ticked.
        assertEquals(2, a.helper.getShopping_car_list().size());
        assertTrue(a.helper.getShopping_car_list().get(1).isIs_tick());
        assertTrue(a.getCurrentTopFragment() instanceof Fragment_shopping_car);

        // Back from the cart returns to the detail screen with its content still shown.
        a.onBackPressed();
        settle();
        assertTrue(a.getCurrentTopFragment() instanceof Fragment_detail);
        assertEquals("土豆炖牛肉", text(a, R.id.detail_name));
    }

    @Test
    public void cartKeepsAtLeastOneChecksTheFormAndSubmitsTheTickedDishes() {
        final MainActivity a = openDish();
        click(a.findViewById(R.id.detail_buy));
        settle();
        ListView rows = (ListView) a.findViewById(R.id.shopping_car_listview);
        View row = rows.getChildAt(0);
        EditText num = (EditText) row.findViewById(R.id.shopping_car_template_num);
        // Minus at quantity 1 leaves the quantity at 1, the lowest the cart allows.
        click(row.findViewById(R.id.shopping_car_template_minus));
        assertEquals("1", num.getText().toString());
        click(row.findViewById(R.id.shopping_car_template_plus));
        assertEquals("2", num.getText().toString());
        // Two of the ¥31 dish give the total of ¥62.
        assertEquals("合计：¥62", text(a, R.id.shopping_car_sum));
        click(row.findViewById(R.id.shopping_car_template_minus));
        assertEquals(1, a.helper.getShopping_car_list().get(0).getFood_num());

        click(row.findViewById(R.id.shopping_car_template_tick));
        // With the only row unticked, submit shows the nothing-ticked toast. With the row ticked
        // again and the phone left empty, it shows the fill-in toast, and neither attempt sends an
        // order.
        click(a.findViewById(R.id.shopping_car_submit));
        assertEquals(a.getString(R.string.car_nothing_ticked), ShadowToast.getTextOfLatestToast());
        click(row.findViewById(R.id.shopping_car_template_tick));
        ((EditText) a.findViewById(R.id.shopping_car_name)).setText("小明");
        ((EditText) a.findViewById(R.id.shopping_car_room)).setText("3-101");
        click(a.findViewById(R.id.shopping_car_submit));
        assertEquals(a.getString(R.string.car_fill_in), ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(requested("POST /add_order/"));

        ((EditText) a.findViewById(R.id.shopping_car_phone)).setText("13900000000");
        click(a.findViewById(R.id.shopping_car_submit));
        // goods is sent as id:quantity, here dish 30 once, together with the form fields.
        assertRequested("POST /add_order/", "goods=30:1", "name=小明", "room=3-101", "phone=13900000000");
        waitUntil("the new order", () -> a.helper.getOrder_list().size() == 1);
        Order_template order = a.helper.getOrder_list().get(0);
        assertEquals(30, order.getGoods().get(0).getFood_id());
        // The order total of 31 for one dish is held as a string.
        assertEquals("31", order.getSum_price());
        assertTrue(order.getOid() > 0);
        assertTrue(a.helper.getShopping_car_list().isEmpty());
        assertEquals(R.drawable.selector_shop_car_btn, drawableOf(a, R.id.btn_right));
        // The new order is saved as JSON text under order_list in the "order" preferences. The
        // phone typed in the form is kept in "message", where the order list reads it.
        assertTrue(a.getSharedPreferences("order", 0).getString("order_list", "").contains("\"oid\":" + order.getOid()));
        assertEquals("13900000000", a.getSharedPreferences("message", 0).getString("phone", null));
    }
}
