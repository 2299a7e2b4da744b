/*
 * Sends feedback. The button passes the typed text to Create_feedback, whose doInBackground looks
 * up the school of the child in Constant.student_id, sends school, child id and text to the
 * server, and stores the outcome in msg. onPostExecute toasts msg on the UI thread and closes the
 * screen only on success, so a failed send keeps the typed text for another try.
 */
package com.quavero.geinusschool;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

// sends the parent's text to the school of the selected child
public class Feedback extends AppCompatActivity {

    private EditText message;
    private ProgressDialog pDialog;
    JSONParser jsonparse = new JSONParser();
    private String msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        message = findViewById(R.id.editText1);
        Button send = findViewById(R.id.button1);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Create_feedback().execute(message.getText().toString());
            }
        });
    }

    class Create_feedback extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Feedback.this);
            pDialog.setMessage("Sending...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            DbAdapter dbhelp = new DbAdapter(Feedback.this);
            // get_admin_id answers "" when no account matches, so the request is then sent with an
            // empty global.
            String global = dbhelp.get_admin_id(Constant.student_id);
            dbhelp.close();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("feedback", "feed"));
            params.add(new BasicNameValuePair("global", global));
            params.add(new BasicNameValuePair("regno", Constant.student_id));
            params.add(new BasicNameValuePair("message", args[0]));

            try {
                // The array itself is discarded; only a reply that parses and has a "NewsApp"
                // array counts as sent, and anything else becomes "Server not found !".
                jsonparse.makeHttpRequest("http://schoolapi.example/schoolmgt/api.php", "GET", params).getJSONArray("NewsApp");
                msg = "Feedback sent";
            } catch (JSONException e) {
                msg = "Server not found !";
            } catch (IOException e) {
                msg = "Server not found !";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String str) {
            pDialog.dismiss();
            Toast.makeText(Feedback.this, msg, Toast.LENGTH_LONG).show();
            // This must match the string set in doInBackground exactly, or a successful send would
            // stay on screen.
            if (msg.equals("Feedback sent")) {
                finish();
            }
        }
    }
}
