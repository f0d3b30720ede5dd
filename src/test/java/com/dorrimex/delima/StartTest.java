/*
 * Launches the app, checks that the splash screen comes first and that the activity after it is
 * LoginActivityPra, whose texts offer both the personal and the business login.
 */
package com.dorrimex.delima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DelimaTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToPreLoginMenu() {
        Activity splash = Host.launch();
        assertEquals(SplashScreen.class, splash.getClass());
        Activity menu = Host.next(splash, 5000);
        assertEquals(LoginActivityPra.class, menu.getClass());
        List<String> texts = Host.texts(menu);
        assertTrue(texts.toString(), texts.contains("Login Personal") && texts.contains("Login Bisnis"));
    }
}
