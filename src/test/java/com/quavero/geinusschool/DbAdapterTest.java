/*
 * Robolectric unit tests of DbAdapter alone, with no server: each test starts from an empty
 * database and checks the "emp" fallbacks, selection, replace-on-conflict keys and the two levels
 * of deletion.
 */
package com.quavero.geinusschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavero.geinusschool.Domain.StudentDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

    private final DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());

    /**
     * Stores an account row and a profile with only id and first name set, the minimum the checks
     * read.
     */
    private void child(String compid, String id, String name) {
        db.insert_admin(compid, id, "ravi");
        StudentDomain s = new StudentDomain();
        s.setAccountid(id);
        s.setFirstname(name);
        db.insert_student(s);
    }

    @Test
    public void nothingStoredAnswersEmp() {
        assertEquals("emp", db.get_admin_login());
        assertEquals("emp", db.get_student_profile("1001"));
        assertEquals("emp", db.get_logged());
        assertNull(db.get_student_detail("1001").getFirstname());
    }

    @Test
    public void childrenAreKnownByTheirIdAndOneIsSelected() {
        child("SCH1", "1001", "Anu");
        child("SCH2", "2001", "Kavya");
        // Index 1 relies on rows coming back in insertion order.
        assertEquals("2001", db.get_all_student().get(1).getMsg_date());
        assertEquals("Kavya", db.get_all_student().get(1).getMessage());
        assertEquals("SCH2", db.get_admin_id("2001"));

        db.update_selected_student("1001");
        // The second selection must clear the first, since the UPDATE rewrites every row's flag.
        db.update_selected_student("2001");
        // Reads after close still work because each call reopens the database.
        db.close();
        assertEquals("2001", db.get_logged());
        assertEquals("SCH2", db.get_admin_companyid());
    }

    @Test
    public void theSameDayOrMessageIsStoredOnce() {
        db.insert_attendence("2026-12-01", "Absent", "1001");
        // Same child and day twice: the replace keeps a single row.
        db.insert_attendence("2026-12-01", "Present", "1001");
        db.insert_message("2026-12-01", "Draw", "HomeWork", "1001", "7");
        db.insert_message("2026-12-01", "Draw", "HomeWork", "1001", "7");
        assertEquals(1, db.get_attendance("1001").size());
        assertEquals(1, db.get_message("1001", "HomeWork").size());
    }

    @Test
    public void resetKeepsTheAccountsAndTheSelectionDeleteKeepsNothing() {
        child("SCH1", "1001", "Anu");
        db.update_selected_student("1001");
        db.insert_attendence("2026-12-01", "Absent", "1001");
        // resetdata must leave the account row and its selected flag, so get_logged still answers
        // 1001.
        db.resetdata();
        assertEquals(0, db.get_all_student().size());
        assertEquals(0, db.get_attendance("1001").size());
        assertEquals("1001", db.get_logged());
        assertEquals(1, db.get_admin_accounts().size());

        db.deletedata();
        assertEquals("emp", db.get_logged());
        assertEquals(0, db.get_admin_accounts().size());
    }
}
