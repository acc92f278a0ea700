/*
 * Covers the user's order list and the state kept across restarts. The tall-screen qualifier lets
 * all three order rows be laid out, so getChildAt can reach each one. The first test follows
 * confirm, like and cancel through the requests sent and the order list held by the activity's
 * helper. The second checks that a phone written with spaces is sent as stored. The third fills
 * the cart and orders by hand, restarts, and checks that both come back, including a cart emptied
 * by an order.
 */
package com.example.hellozivin;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hellozivin.ui.Food_template;
import com.example.hellozivin.ui.Fragment_order;
import com.example.hellozivin.ui.MainActivity;
import com.example.hellozivin.ui.Order_template;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My orders and kept state; a tall screen shows every order row. */
@Config(qualifiers = "h1600dp")
public class OrdersTest extends AppTestBase {

    /**
     * Reads the like count straight from the server's menu_list response, so the test can tell
     * whether a like reached the server and not only the screen.
     */
    private static int likesOnTheServer(int mid) throws Exception {
        try (InputStream in = new URL(api() + "/menu_list/?mid=" + mid).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getInt("mylike");
        }
    }

    @Test
    public void ordersListConfirmLikeAndCancel() throws Exception {
        // The order list is requested by the phone saved in the "message" preferences, so one is
        // stored before the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("message", 0).edit().putString("phone", "13800000000").commit();
        final MainActivity a = startHome();
        click(a.findViewById(R.id.btn_menu));
        click(a.findViewById(R.id.left_order));
        assertTrue(a.getCurrentTopFragment() instanceof Fragment_order);
        assertRequested("GET /my_order/", "phone=13800000000");
        final ListView orders = (ListView) a.findViewById(R.id.order_listview);
        waitUntil("3 orders", () -> orders.getChildCount() == 3);
        View paid = orders.getChildAt(0);
        assertEquals("13800000000", ((TextView) paid.findViewById(R.id.order_template_phone)).getText().toString());
        assertEquals("已付款", ((TextView) paid.findViewById(R.id.order_template_status)).getText().toString());
        // The confirm button of the third order is expected to be hidden, unlike that of the paid
        // first order.
        assertFalse(orders.getChildAt(2).findViewById(R.id.order_template_1_affirm).isShown());

        click(paid.findViewById(R.id.order_template_1_affirm));
        assertRequested("POST /get_menus/", "oid=1");
        // The confirm request may return before the helper's model is updated, so the test polls
        // the first order's affirm flag.
        waitUntil("order confirmed", () -> a.helper.getOrder_list().get(0).isIs_affirm());
        assertEquals("确认收货！", ShadowToast.getTextOfLatestToast());
        settle();
        View dish = ((ViewGroup) orders.getChildAt(0).findViewById(R.id.order_template_list)).getChildAt(0);
        // Once the order is confirmed, its first dish row shows the rating buttons.
        assertTrue(dish.findViewById(R.id.order_template_temp_down).isShown());
        // The count is read before the tap, so the check below is relative and does not depend on
        // likes left by other tests.
        int likes = likesOnTheServer(1);
        click(dish.findViewById(R.id.order_template_temp_up));
        assertRequested("POST /give_like/", "mid=1", "like=yes");
        assertEquals(likes + 1, likesOnTheServer(1));
        waitUntil("like counted", () -> a.helper.getOrder_list().get(0).getGoods().get(0).isIs_like());

        click(orders.getChildAt(1).findViewById(R.id.order_template_1_cancle));
        assertRequested("POST /client_cancel_order/", "oid=2");
        // Cancelling removes the second order from the helper's list, taking it from three orders
        // to two.
        waitUntil("order cancelled", () -> a.helper.getOrder_list().size() == 2);
    }

    @Test
    public void ordersAreAskedForAPhoneWrittenWithSpaces() {
        RuntimeEnvironment.getApplication().getSharedPreferences("message", 0).edit().putString("phone", "138 0000 0000").commit();
        MainActivity a = startHome();
        click(a.findViewById(R.id.btn_menu));
        click(a.findViewById(R.id.left_order));
        // The phone is sent with its spaces intact.
        assertRequested("GET /my_order/", "phone=138 0000 0000");
    }

    @Test
    public void cartAndOrdersSurviveARestart() {
        MainActivity a = startMain();
        Food_template food = new Food_template();
        food.setFood_id(7);
        food.setFood_name("水煮鱼");
        food.setFood_num(1);
        a.helper.getShopping_car_list().add(food);
        Order_template order = new Order_template();
        order.setOid(42);
        order.getGoods().add(food);
        a.helper.getOrder_list().add(order);
        // Destroying the first screen must persist the helper's cart and orders, and the next
        // startMain builds a fresh activity that reads them back.
        controller.pause().stop().destroy();

        MainActivity b = startMain();
        assertNotSame(a, b);
        assertEquals("水煮鱼", b.helper.getShopping_car_list().get(0).getFood_name());
        assertEquals(42, b.helper.getOrder_list().get(0).getOid());
        assertEquals(7, b.helper.getOrder_list().get(0).getGoods().get(0).getFood_id());

        // An order that takes the whole cart leaves it empty after the next restart too.
        click(b.findViewById(R.id.btn_right));
        settle();
        // Ticking the only cart row selects it for the order, and name, room and phone are all
        // filled because submit refuses a partial form.
        click(((ListView) b.findViewById(R.id.shopping_car_listview)).getChildAt(0).findViewById(R.id.shopping_car_template_tick));
        ((EditText) b.findViewById(R.id.shopping_car_name)).setText("小明");
        ((EditText) b.findViewById(R.id.shopping_car_room)).setText("3-101");
        ((EditText) b.findViewById(R.id.shopping_car_phone)).setText("13900000000");
        click(b.findViewById(R.id.shopping_car_submit));
        waitUntil("the new order", () -> b.helper.getOrder_list().size() == 2);
        assertTrue(b.helper.getShopping_car_list().isEmpty());
        controller.pause().stop().destroy();
        // A third start checks that the emptied cart was persisted too, and not only cleared in
        // memory.
        assertTrue(startMain().helper.getShopping_car_list().isEmpty());
    }
}
