/*
 * Robolectric tests of the launcher. openBaqat drives MainActivity through its lifecycle, taps its
 * button, checks which activity it started, and builds that activity from the very intent it sent;
 * the other test classes use it to get a fresh packages screen. The test checks that the catalogue
 * was loaded and that the screen starts with the form empty and the phone field focused.
 */
package com.pelterel.waha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app: the launcher activity, and from it the packages screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens MainActivity, taps its button and opens the screen it asked for. */
    static BaqatActivity openBaqat() {
        // setup runs create, start and resume, so onCreate has loaded the catalogue and set
        // MainActivity.activity before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonBaqat).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BaqatActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built here from it,
        // receiving exactly what MainActivity sent.
        return Robolectric.buildActivity(BaqatActivity.class, started).setup().get();
    }

    @Test
    public void startOpensThePackagesScreenWithTheFormEmpty() {
        BaqatActivity baqat = openBaqat();

        // A positive count shows that loadSource read the raw catalogue without throwing.
        assertTrue(BaqatStore.sourceCount > 0);
        assertTrue(BaqatActivity.phoneField.hasFocus());
        assertEquals(View.GONE, BaqatActivity.mobileTypeGroup.getVisibility());
        assertEquals(View.GONE, BaqatActivity.existBaqatLayout.getVisibility());
        assertEquals(View.GONE, BaqatActivity.availableBaqatLayout.getVisibility());
        assertEquals(View.GONE, BaqatActivity.checkSolfahLayout.getVisibility());
        assertEquals(View.GONE, BaqatActivity.checkSolfahButton.getVisibility());
        assertEquals(View.GONE, baqat.findViewById(R.id.imageButtonClearPhone).getVisibility());
    }
}
