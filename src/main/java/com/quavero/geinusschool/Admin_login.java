/*
 * Signs a parent in. The button hands the two typed strings to Create_login: its onPreExecute
 * shows a progress dialog on the UI thread, its doInBackground runs login off that thread, and its
 * onPostExecute reads the result. login sends the credentials to the school server and stores
 * every child in the reply as an account row plus a student profile. It leaves its outcome in the
 * shared msg field, which onPostExecute compares with "Success" to open SelectChild or else show
 * msg in a toast.
 */
package com.quavero.geinusschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavero.geinusschool.Domain.StudentDomain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_login extends AppCompatActivity {

    private EditText username;
    private EditText password;
    private ProgressDialog pDialog;
    JSONParser jsonparse = new JSONParser();
    /**
     * Written on the worker thread by login or doInBackground and read in onPostExecute, which
     * AsyncTask runs only after doInBackground returns, so the UI sees the final value.
     */
    private String msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_login);

        username = findViewById(R.id.editText1);
        password = findViewById(R.id.editText2);

        Button login = findViewById(R.id.button1);
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is read on the UI thread at click time and passed as args[0] and
                // args[1]; each click starts a new task.
                new Create_login().execute(username.getText().toString(), password.getText().toString());
            }
        });
    }

    public void login(String user, String pass) throws JSONException, IOException {

        DbAdapter dbhelp = new DbAdapter(this);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("login", "login"));
        params.add(new BasicNameValuePair("username", user));
        params.add(new BasicNameValuePair("password", pass));

        // A failure to connect or read throws IOException, which escapes login and is turned into
        // "Server not found !" by doInBackground.
        JSONObject json = jsonparse.makeHttpRequest("http://schoolapi.example/schoolmgt/api.php", "GET", params);

        try {
            // A reply without a "NewsApp" array throws JSONException, caught below with the same
            // message as a network failure.
            JSONArray user_list = json.getJSONArray("NewsApp");

            // An empty array is the only case reported as wrong credentials.
            if (user_list.length() > 0) {

                for (int i = 0; i < user_list.length(); i++) {
                    // A missing key in any element throws JSONException, so rows stored for
                    // earlier elements stay while msg is overwritten with "Server not found !",
                    // even after an earlier "Success".
                    JSONObject result = user_list.getJSONObject(i);

                    //store the child's account and its profile
                    dbhelp.insert_admin(result.getString("compid"), result.getString("accountid"), result.getString("username"));

                    // The account row takes compid while the profile takes companyid; they are
                    // separate keys of the same reply object.
                    StudentDomain students = new StudentDomain();
                    students.setAccountid(result.getString("accountid"));
                    students.setFirstname(result.getString("firstname"));
                    students.setClassname(result.getString("classname"));
                    students.setDob(result.getString("dob"));
                    students.setRollno(result.getString("rollno"));
                    students.setRegnno(result.getString("regnno"));
                    students.setFname(result.getString("fname"));
                    students.setMname(result.getString("mname"));
                    students.setFmobile(result.getString("fmobile"));
                    students.setMmobile(result.getString("mmobile"));
                    students.setPhone1(result.getString("phone1"));
                    students.setPhoto(result.getString("photo"));
                    students.setCompanyid(result.getString("companyid"));
                    dbhelp.insert_student(students);

                    dbhelp.close();
                    msg = "Success";
                }
            } else {
                msg = "Wrong usaername or password !";
            }
        } catch (JSONException e) {
            msg = "Server not found !";
        }
    }

    class Create_login extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Admin_login.this);
            pDialog.setMessage("Logging in...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                login(args[0], args[1]);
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
            if (msg.equals("Success")) {
                startActivity(new Intent(Admin_login.this, SelectChild.class));
                finish();
            } else {
                Toast.makeText(Admin_login.this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
