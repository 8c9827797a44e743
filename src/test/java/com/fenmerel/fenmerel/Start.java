/*
 * Runs as a plain program or as a JUnit test: main hands this class to JUnitCore, whose start test
 * launches the app's launcher activity under Robolectric and prints a text dump of its window.
 * launch resolves the launcher through the package manager, builds and sets up that activity, then
 * drains the main looper. screen walks the view tree depth first, skipping hidden subtrees.
 * StartTest and TestSupport reuse launch.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): brings the replacement backend up, launches the manifest's launcher
 * activity under Robolectric as a device would, and prints what the screen shows.
 */
@RunWith(AppTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        // Failure traces go to stderr, so stdout holds only the screen dump.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 0 only when every test passed, so a shell caller can check the
        // outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the launcher activity the way the home screen does: from the manifest's MAIN/LAUNCHER entry. */
    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if the package has no MAIN/LAUNCHER activity, the list is
        // empty and this throws IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // Makes the intent name the resolved component explicitly, as a real launcher's would, so
        // the activity sees the same intent it gets on a device.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the view tree is
        // attached before it is read.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // Runs work already posted to the main looper during startup, so its effects appear before
        // the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The visible texts and buttons of a view tree, one per line. */
    static String screen(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, sb);
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb) {
        // A hidden or gone view returns before the recursion below, so its whole subtree is left
        // out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // Buttons and edit fields are TextViews and land here. An empty view with a hint
            // prints the hint in brackets, as "EditText: [hint]". An empty view with no hint
            // prints nothing.
            if (t.length() > 0 || h != null) {
                sb.append(v.getClass().getSimpleName()).append(": ")
                        .append(t.length() > 0 ? t : "[" + h + "]").append('\n');
            }
        } else if (v.isClickable() && v.getContentDescription() != null) {
            // A view that is not a TextView is listed only when it is clickable and has a content
            // description, such as an ImageButton.
            sb.append(v.getClass().getSimpleName()).append(": ").append(v.getContentDescription()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(screen(activity.getWindow().getDecorView()));
    }
}
