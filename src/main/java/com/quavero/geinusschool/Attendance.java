/*
 * Lists the selected child's attendance: it reads the rows for Constant.student_id through
 * DbAdapter.get_attendance, oldest day first, and shows each string as one plain list row.
 */
package com.quavero.geinusschool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

// the selected child's stored attendance days
public class Attendance extends AppCompatActivity {

    private ListView listview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        DbAdapter dbhelp = new DbAdapter(this);
        ArrayList<String> days = dbhelp.get_attendance(Constant.student_id);
        // The strings are already in the list, so closing the helper here leaves the adapter's
        // data intact.
        dbhelp.close();

        listview = findViewById(R.id.list_view);
        listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, days));
    }
}
