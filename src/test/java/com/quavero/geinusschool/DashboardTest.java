/*
 * Robolectric tests that drive the screens against the stub SchoolServer: a parent signs in, child
 * 1001 of school SCH1 is selected, and MainActivity routes to Dashboard. For 1001 the stub holds
 * two attendance days, one homework and one circular message. The tests assert those counts in the
 * local database and the rows each screen shows. Helpers such as login, db, start, next, waitFor
 * and menu come from SchoolTest.
 */
package com.quavero.geinusschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.SchoolServer;

public class DashboardTest extends SchoolTest {

    // signs in, selects Anu and opens her Dashboard as MainActivity does, once the fetches are stored
    static Dashboard open() throws Exception {
        login("ravi", "ravi123");
        // Selecting before MainActivity runs makes get_logged answer 1001 rather than "emp", so
        // MainActivity opens Dashboard instead of SelectChild.
        db().update_selected_student("1001");
        Dashboard dashboard = start(Dashboard.class, next(Robolectric.setupActivity(MainActivity.class)));
        waitFor(() -> db().get_message("1001", "Circular").size() == 1);
        return dashboard;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String item(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void dashboardDownloadsAMissingProfileFetchesOnEveryOpenAndShowsThePhoto() throws Exception {
        login("ravi", "ravi123");
        db().update_selected_student("1001");
        // Clearing the child tables while keeping the account and selection forces Dashboard to
        // download the profile it now lacks.
        db().resetdata();
        Dashboard dashboard = start(Dashboard.class, next(Robolectric.setupActivity(MainActivity.class)));
        waitFor(() -> text(dashboard, R.id.textView1).equals("Anu"));
        assertEquals("Class: V-A", text(dashboard, R.id.textView2));
        waitFor(() -> db().get_message("1001", "Circular").size() == 1);
        assertEquals(1, db().get_message("1001", "HomeWork").size());
        assertEquals(2, db().get_attendance("1001").size());

        // No image exists on a first open; placing a stored image at this path is expected to make
        // a freshly opened Dashboard show it.
        File photo = new File(Environment.getExternalStorageDirectory(), "School/1001.png");
        photo.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/photo/1001.png"), photo.toPath());
        assertNotNull(((ImageView) Robolectric.setupActivity(Dashboard.class).findViewById(R.id.imageView1)).getDrawable());
    }

    @Test
    public void attendanceShowsTheStoredDays() throws Exception {
        Dashboard dashboard = open();
        dashboard.findViewById(R.id.button1).performClick();
        ListView days = (ListView) start(Attendance.class, next(dashboard)).findViewById(R.id.list_view);
        assertEquals(2, days.getAdapter().getCount());
        // Position 1 is the later day, because get_attendance sorts days ascending.
        assertEquals("2026-12-02   Absent", item(days, 1));
    }

    @Test
    public void messagesShowOnlyTheirType() throws Exception {
        Dashboard dashboard = open();
        // button2 leads to homework and button3 to circulars, and each list must hold only its own
        // type.
        dashboard.findViewById(R.id.button2).performClick();
        Message homework = start(Message.class, next(dashboard));
        ListView list = (ListView) homework.findViewById(R.id.list_view);
        assertEquals("HomeWork", homework.getTitle());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2026-12-01   Maths: page 12, sums 1 to 5", item(list, 0));

        dashboard.findViewById(R.id.button3).performClick();
        list = (ListView) start(Message.class, next(dashboard)).findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2026-12-02   School closed on Friday", item(list, 0));
    }

    @Test
    public void profileShowsTheStoredDetails() throws Exception {
        Dashboard dashboard = open();
        dashboard.findViewById(R.id.button4).performClick();
        String details = text(start(Profile.class, next(dashboard)), R.id.textView1);
        // The checks use Profile's labels, so renaming a label breaks them.
        assertTrue(details.contains("Date of birth: 2015-04-12"));
        assertTrue(details.contains("Mother's mobile: 9800000002"));
    }

    @Test
    public void feedbackReachesTheSchoolOfTheChild() throws Exception {
        Dashboard dashboard = open();
        menu(dashboard, R.id.feedback);
        Feedback feedback = start(Feedback.class, next(dashboard));
        ((EditText) feedback.findViewById(R.id.editText1)).setText("Please call me");
        feedback.findViewById(R.id.button1).performClick();
        waitFor(feedback::isFinishing);
        // The stub records sends as school, child id and text joined by colons, so this shows
        // get_admin_id found SCH1 for 1001.
        assertTrue(SchoolServer.feedback.contains("SCH1:1001:Please call me"));
    }

    @Test
    public void resetDownloadsEverythingAgain() throws Exception {
        Dashboard dashboard = open();
        File photo = new File(Environment.getExternalStorageDirectory(), "School/1001.png");
        // open leaves no photo; reset is expected to fetch it along with the profile, attendance
        // and messages.
        assertFalse(photo.exists());
        menu(dashboard, R.id.reset);
        waitFor(photo::exists);
        assertEquals("Anu", db().get_student_profile("1001"));
        assertEquals(2, db().get_attendance("1001").size());
        assertEquals(1, db().get_message("1001", "HomeWork").size());
        assertEquals(1, db().get_message("1001", "Circular").size());
        // Waiting until no dialog is showing lets the background work finish before the test ends.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void logoutDeletesAllData() throws Exception {
        Dashboard dashboard = open();
        menu(dashboard, R.id.logout);
        assertEquals("Data Deleted Successfully !!!", ShadowToast.getTextOfLatestToast());
        // "emp" from get_admin_login means the account table is empty.
        assertEquals("emp", db().get_admin_login());
        start(Admin_login.class, next(dashboard));
    }
}
