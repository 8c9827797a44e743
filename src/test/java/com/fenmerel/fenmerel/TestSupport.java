package com.fenmerel.fenmerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers that drive the app the way a user does, against the running replacement backend. */
final class TestSupport {

    private TestSupport() {}

    /** Runs the main looper (where Volley delivers replies) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that {@code from} asked for, checking it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int uid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getInt("uid", 0);
    }

    /** FirstOpen → Giriş Yap → GirisEkrani with the given e-posta and şifre, pressed "giriş". */
    static GirisEkrani typeLogin(String eposta, String sifre) throws Exception {
        FirstOpen first = (FirstOpen) Start.launch();
        first.findViewById(R.id.girisYapBtn).performClick();
        GirisEkrani giris = next(first, GirisEkrani.class);
        ((TextView) giris.findViewById(R.id.girisEposta)).setText(eposta);
        ((TextView) giris.findViewById(R.id.girisSifre)).setText(sifre);
        giris.findViewById(R.id.girisBtn).performClick();
        return giris;
    }

    /** Logs a seeded member in from the launcher and opens MainActivity as the app does. */
    static MainActivity login(String eposta, String sifre) throws Exception {
        GirisEkrani giris = typeLogin(eposta, sifre);
        waitUntil("login", () -> giris.isFinishing());
        return next(giris, MainActivity.class);
    }
}
