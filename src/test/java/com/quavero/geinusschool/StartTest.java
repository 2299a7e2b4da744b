/*
 * Checks the two entry screens. Splash2 shows a built-in logo, swaps in one loaded through Glide,
 * and opens MainActivity only after five seconds of looper time. MainActivity sends the user to
 * SelectChild until a child is selected, and to Dashboard after that.
 */
package com.quavero.geinusschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends SchoolTest {

    @Test
    public void splashShowsTheSchoolLogoThenOpensMainActivity() throws Exception {
        login("meena", "meena123");
        Splash2 splash = Robolectric.setupActivity(Splash2.class);
        ImageView logo = (ImageView) splash.findViewById(R.id.imageView2);
        assertEquals(R.drawable.biglogo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        waitFor(() -> logo.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) logo.getDrawable()).getDrawable(1) instanceof GlideDrawable);
        assertEquals(null, next(splash));
        // idleFor moves the paused main-looper clock ahead five seconds, running the delayed start
        // that was not yet due at the previous check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        start(MainActivity.class, next(splash));
    }

    @Test
    public void mainActivityOpensTheSelectedChildOrTheChildrenList() throws Exception {
        login("ravi", "ravi123");
        start(SelectChild.class, next(Robolectric.setupActivity(MainActivity.class)));

        db().update_selected_student("1002");
        start(Dashboard.class, next(Robolectric.setupActivity(MainActivity.class)));
        // MainActivity copies the selected child's id into Constant.student_id while routing to
        // Dashboard.
        assertEquals("1002", Constant.student_id);
    }
}
