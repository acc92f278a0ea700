/*
 * Drives the school-choosing launch screen under Robolectric in two cases. With no saved school,
 * tapping the prompt fetches the city list and shows a dialog. Picking a dialog item stores its id
 * and name in the "message" preferences, starts the main screen and finishes. With a school
 * already saved, the screen goes straight to the main screen and finishes. Both tests read the
 * same "message" file, so the second test must commit its values before the activity is built.
 */
package com.example.hellozivin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.example.hellozivin.ui.First_page;
import com.example.hellozivin.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a school. */
public class FirstPageTest extends AppTestBase {

    @Test
    public void pickingASchoolFromTheDialogSavesItAndStartsMain() {
        First_page page = Robolectric.buildActivity(First_page.class).setup().get();
        assertEquals("请选择学校", text(page, R.id.first_page_school));

        click(page.findViewById(R.id.first_page_school));
        // The dialog appears only after the city list request returns, so the test polls for it
        // instead of reading it right after the click.
        waitUntil("school dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertRequested("GET /city_list/", "p=0");
        // Index 1 is the second entry, which the assertions below expect to give sid 2 and 北京大学.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

        SharedPreferences saved = page.getSharedPreferences("message", 0);
        assertEquals(2, saved.getInt("sid", 0));
        assertEquals("北京大学", saved.getString("school", null));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSavedSchoolGoesStraightToMain() {
        // commit() writes synchronously, so the values are in place when the activity reads them
        // during setup().
        RuntimeEnvironment.getApplication().getSharedPreferences("message", 0).edit()
                .putInt("sid", 1).putString("school", "清华大学").commit();
        First_page page = Robolectric.buildActivity(First_page.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
