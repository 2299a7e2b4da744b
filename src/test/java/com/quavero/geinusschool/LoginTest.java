/*
 * Signs in through Admin_login against SchoolServer and checks both outcomes. A right password
 * opens SelectChild and stores every child of the account in DbAdapter. A wrong one starts no
 * activity, shows a toast and leaves get_admin_login answering "emp".
 */
package com.quavero.geinusschool;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SchoolTest {

    @Test
    public void goodPasswordStoresEveryChildOfTheParent() throws Exception {
        Intent next = login("ravi", "ravi123");
        assertEquals(SelectChild.class.getName(), next.getComponent().getClassName());
        assertEquals(2, db().get_all_student().size());
        // get_admin_id is looked up by a child's accountid, so this proves the second child was
        // stored with its own company id.
        assertEquals("SCH1", db().get_admin_id("1002"));
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStoresNothing() throws Exception {
        assertEquals(null, login("ravi", "wrong"));
        assertEquals("Wrong usaername or password !", ShadowToast.getTextOfLatestToast());
        assertEquals("emp", db().get_admin_login());
    }
}
