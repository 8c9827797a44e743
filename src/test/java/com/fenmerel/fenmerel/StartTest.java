/*
 * Checks that the launcher resolved from the manifest is FirstOpen and that its login and Google
 * sign-in buttons are on screen.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void launcherIsFirstOpenWithLoginAndGoogleButtons() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof FirstOpen);
        // isShown holds only when the view and every ancestor are visible and attached.
        assertTrue(activity.findViewById(R.id.girisYapBtn).isShown());
        assertTrue(activity.findViewById(R.id.googleSignInBtn).isShown());
    }
}
