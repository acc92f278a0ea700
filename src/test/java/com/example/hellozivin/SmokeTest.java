package com.example.hellozivin;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hellozivin.fragment.Fragment_Main;
import com.example.hellozivin.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainActivityStartsWithActionBarHomeAndLeftMenu() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.getApplication() instanceof AppInstance);
        assertEquals("HelloZivin", ((TextView) a.findViewById(R.id.btn_logo)).getText().toString());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.baseContent) instanceof Fragment_Main);
        ViewGroup menu = (ViewGroup) a.findViewById(R.id.menu_frame);
        for (int id : new int[] {R.id.left_main, R.id.left_order, R.id.left_change, R.id.left_about}) {
            assertNotNull(menu.findViewById(id));
        }
    }
}
