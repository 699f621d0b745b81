package com.example.am;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q test -Dtest=Start): starts the backend stand-in, points the app at it,
 * starts App and LaunchActivity as the launcher does, lets the splash timer run and prints the
 * screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity screen = AppRunner.launch();
        System.out.println("backend stand-in: " + AppRunner.server().url());
        System.out.println("screen reached: " + AppRunner.describe(screen));
    }
}
