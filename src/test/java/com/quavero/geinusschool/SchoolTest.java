/*
 * Base for the Robolectric tests: it starts SchoolServer before each test class, hands out
 * DbAdapter instances on the application context, and drives screens the way a user would. login
 * fills the two fields of Admin_login, clicks its button and waits until the latest dialog stops
 * showing, so callers get the started Intent only after the reply has been handled. waitFor runs
 * the main looper between polls so work posted back from background threads gets delivered, and
 * start then builds the activity an intent names.
 */
package com.quavero.geinusschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.SchoolServer;

// What the job tests share: the school server stand-in, signing in as a parent would, and waiting for
// the app's background work.
@RunWith(RobolectricTestRunner.class)
public abstract class SchoolTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // start returns at once when a server is already running, so every test class calling it
        // in turn reuses the one server on port 80.
        SchoolServer.start();
    }

    static DbAdapter db() {
        return new DbAdapter(RuntimeEnvironment.getApplication());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds in all. Each round idles the
        // main looper so callbacks posted to it run. The final assert fails the test if the
        // condition never became true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Intent next(Activity activity) {
        // Null when the activity has started nothing, or when its last start was already taken by
        // an earlier call; the wrong-password test relies on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    // checks that the intent opens cls, and opens it
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    // signs in on Admin_login; answers the activity that Admin_login started, or null
    static Intent login(String username, String password) throws InterruptedException {
        // setupActivity runs create, start and resume, so the views exist before the fields are
        // filled and the button is clicked.
        Admin_login login = Robolectric.setupActivity(Admin_login.class);
        ((EditText) login.findViewById(R.id.editText1)).setText(username);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.button1).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return next(login);
    }
}
