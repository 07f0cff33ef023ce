/*
 * Launcher screen: on create it loads the package catalogue into BaqatStore, shows a read failure
 * as a toast, and wires its button to open BaqatActivity for a result. It keeps itself in a static
 * field so other classes can show toasts through showMessage without a context of their own.
 */
package com.pelterel.waha;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_BAQAT = 1;
    public static MainActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // showMessage uses this activity, which stays open under the packages screen.
        activity = this;

        try
        {
            // A failed load leaves sourceTable as it was, and the button still opens the packages
            // screen.
            BaqatStore.loadSource(this);
        }
        catch (IOException e)
        {
            showMessage(e.getMessage());
        }

        findViewById(R.id.buttonBaqat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivityForResult(new Intent(MainActivity.this, BaqatActivity.class), REQUEST_BAQAT);
            }
        });
    }

    /**
     * Uses the most recently created MainActivity, so it relies on onCreate having run first.
     */
    public static void showMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
