/*
 * Reaches SelectChild the way a parent does, by logging in and starting the intent Admin_login
 * produced. It then checks the child list with its photos, choosing a child, and the reset and
 * logout menu items. Loading the list, images and server calls happens in the background, so each
 * test waits on the list or on DbAdapter before it asserts.
 */
package com.quavero.geinusschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.SchoolServer;

public class SelectChildTest extends SchoolTest {

    static SelectChild open() throws Exception {
        return start(SelectChild.class, login("ravi", "ravi123"));
    }

    static ListView list(SelectChild select) {
        return (ListView) select.findViewById(R.id.studentview_view);
    }

    @Test
    public void listShowsEachChildWithItsPhotoOrTheErrorImage() throws Exception {
        ListView list = list(open());
        // The account has two children, so the list has two rows once its adapter has filled it.
        waitFor(() -> list.getChildCount() == 2);
        ImageView photo = (ImageView) list.getChildAt(0).findViewById(R.id.imageView1);
        ImageView missing = (ImageView) list.getChildAt(1).findViewById(R.id.imageView1);
        waitFor(() -> photo.getDrawable() != null && missing.getDrawable() != null);

        assertEquals("Anu", ((TextView) list.getChildAt(0).findViewById(R.id.textView_message)).getText().toString());
        assertEquals("Reg. no.  1001", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // Robolectric reports -1 for a drawable not created from a resource, so the first row
        // shows a downloaded bitmap, while the second row's photo falls back to the
        // ic_cloud_off_red resource.
        assertEquals(-1, shadowOf(photo.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_cloud_off_red, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void choosingAChildSelectsItSendsItsTokenAndOpensItsDashboard() throws Exception {
        SelectChild select = open();
        shadowOf(list(select)).performItemClick(1);

        // Clicking row 1 picks the second child. MainActivity is what opens next, and the choice
        // is already stored by then.
        start(MainActivity.class, next(select));
        assertEquals("1002", db().get_logged());
        // The token reaches SchoolServer.tokens through a background request, so the test polls
        // for it instead of checking at once.
        waitFor(() -> "No Token".equals(SchoolServer.tokens.get("1002")));
        // With a child now selected, a fresh MainActivity routes to Dashboard instead of
        // SelectChild.
        start(Dashboard.class, next(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void resetReloadsEveryChild() throws Exception {
        SelectChild select = open();
        menu(select, R.id.reset);
        // Waits until the messages of child 1002 are stored before checking students and the
        // attendance of child 1001.
        waitFor(() -> db().get_message("1002", "Circular").size() == 1);
        assertEquals(2, db().get_all_student().size());
        assertEquals(2, db().get_attendance("1001").size());
    }

    @Test
    public void logoutDeletesAllData() throws Exception {
        SelectChild select = open();
        menu(select, R.id.logout);
        assertEquals("Data Deleted Successfully !!!", ShadowToast.getTextOfLatestToast());
        assertEquals("emp", db().get_admin_login());
        assertEquals(0, db().get_all_student().size());
        // Both the activity that logout started and a newly opened SelectChild lead back to
        // Admin_login once the data is gone.
        start(Admin_login.class, next(select));
        start(Admin_login.class, next(Robolectric.setupActivity(SelectChild.class)));
    }
}
