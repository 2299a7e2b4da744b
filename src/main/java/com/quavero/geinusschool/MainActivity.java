/*
 * Routes at start with no layout of its own: it loads the selected child's id into
 * Constant.student_id, which later screens read, then opens SelectChild when get_logged answers
 * "emp" and Dashboard otherwise.
 */
package com.quavero.geinusschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DbAdapter dbhelp = new DbAdapter(this);
        Constant.student_id = dbhelp.get_logged();
        dbhelp.close();

        if (Constant.student_id.equals("emp")) {
            startActivity(new Intent(this, SelectChild.class));
        } else {
            startActivity(new Intent(this, Dashboard.class));
        }
        // Finishing drops this screen from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
