package me.ele.saas.retail;


import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import local.server.PassApis;
import local.server.RetailServer;

/**
 * The README's start command: the app in Robolectric, built from its manifest, with the
 * replacement server started first. It starts the launcher, prints what the screen shows, agrees
 * to the privacy terms, logs in with the server's demo account, picks its shop and prints the home
 * page. Not part of the test run (run it by name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartMain {

    @Test
    public void start() throws Exception {
        RetailServer server = AppSession.server();
        System.out.println("replacement server: " + server.baseUrl());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());

        Activity splash = AppSession.launch().get();
        // The privacy dialog is the latest AlertDialog created, so nothing may open another dialog
        // between the launch and this line.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        print(splash.getClass().getSimpleName() + " (privacy dialog)", privacy.getWindow().getDecorView());

        System.out.println("agreeing, logging in as " + PassApis.DEMO_ACCOUNT + " and picking the account's shop");
        Activity home = AppSession.logIn();
        print(home.getClass().getSimpleName() + " " + home.getIntent().getExtras(), home.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("=== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden views are skipped with all their children, so only what the user could see is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint. A missing hint becomes the string "null", which
            // the next check drops along with blank text.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!"null".equals(shown) && !shown.trim().isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        // Containers are walked depth first, so the lines come out in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
