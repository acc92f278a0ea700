package com.example.hellozivin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hellozivin.config.AppConstants;
import com.example.hellozivin.ui.First_page;
import com.example.hellozivin.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host for a run by hand (Robolectric stands in for Android), not part of the test run:
 *
 *     mvn -B -ntp test -Dtest=StartApp -Dapi=http://127.0.0.1:8080 [-Dschool=NAME]
 *
 * Points both servers at -Dapi, launches First_page as the launcher would, taps the school prompt and
 * picks -Dschool from the dialog when it is given, starts whatever activity the app asks for, lets the
 * app's own threads finish and prints the texts on screen (and a screenshot under target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppConstants.API_DATA = AppConstants.API_SHOP = System.getProperty("api", "http://127.0.0.1:8080");
        Activity activity = Robolectric.buildActivity(First_page.class).setup().get();
        settle(3000);
        String school = System.getProperty("school");
        if (school != null && !activity.isFinishing()) {
            activity.findViewById(R.id.first_page_school).performClick();
            settle(3000);
            ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < names.getCount(); i++) {
                if (school.equals(names.getItemAtPosition(i))) {
                    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
                }
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            settle(6000);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root);
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + png);
        } catch (Throwable noGraphics) {
            System.out.println("== no screenshot: " + noGraphics);
        }
    }

    /** Lets the app's threads, loaders and delayed posts run for the given time. */
    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
