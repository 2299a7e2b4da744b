/*
 * Lists the selected child's messages of one type, newest first, each as day, three spaces and
 * text.
 */
package com.quavero.geinusschool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

// the selected child's stored messages of one type (extra "type": HomeWork or Circular)
public class Message extends AppCompatActivity {

    private ListView listview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        // The same string titles the screen and filters the query, so it must equal a stored
        // msgtype exactly, as "HomeWork" does in the tests.
        String type = getIntent().getStringExtra("type");
        setTitle(type);

        DbAdapter dbhelp = new DbAdapter(this);
        ArrayList<String> messages = dbhelp.get_message(Constant.student_id, type);
        dbhelp.close();

        listview = findViewById(R.id.list_view);
        listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));
    }
}
