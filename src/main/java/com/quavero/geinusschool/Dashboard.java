/*
 * Shows a logged-in student's dashboard, backed by a local DbAdapter store that is refreshed from
 * the school API. On launch it checks the cached admin login and student profile: with no login it
 * sends the user to Admin_login, otherwise it starts background tasks that fetch the profile,
 * attendance and messages. Each fetch method sends a GET request carrying an action key, the admin
 * id as "global" and Constant.student_id as "regno", reads the "NewsApp" array and writes its rows
 * through DbAdapter, and records the outcome in the shared msg field. The options menu handles
 * logout (local wipe), reset (server reset, local reset, then a full re-fetch including the photo)
 * and feedback. The profile photo is cached in a School folder on external storage and shown as a
 * circle.
 */
package com.quavero.geinusschool;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavero.geinusschool.Domain.StudentDomain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {

    private TextView classname;
    private TextView name;
    private ImageView prof;
    /**
     * Outcome text written by whichever fetch or task ran last ("Success", "success" or an error
     * text); all tasks share this one field, so a value may come from another task.
     */
    private String msg;
    /**
     * Shared by Create_updateprofile and Create_reset; each onPreExecute replaces it, and
     * onPostExecute dismisses whatever instance is stored at that moment.
     */
    private ProgressDialog pDialog;
    JSONParser jsonparse = new JSONParser();
    private ActionBar bar;
    String ipadds = "";

    /**
     * Routing happens before super.onCreate, and layout setup below still runs even after finish()
     * has been called on a redirect.
     */
    public void onCreate(Bundle savedInstanceState) {
        DbAdapter db = new DbAdapter(Dashboard.this);
        try {
            String login = db.get_admin_login();
            String profile = db.get_student_profile(Constant.student_id);
            db.close();

            // "emp" is the value DbAdapter hands back when nothing is stored. A missing login
            // redirects; a missing profile adds a profile fetch; otherwise only attendance and
            // messages are refreshed, because the profile is already cached.
            if(login.equals("emp")){
                System.out.println("emp db");
                startActivity(new Intent(this, Admin_login.class));
                this.finish();
            }else if(profile.equals("emp")){

                // The three tasks run independently and may finish in any order; only the profile
                // task updates the screen when it completes.
                new Create_updateprofile().execute();
                new Create_updateatendance().execute();
                new Create_updatemessage().execute();

            }else {
                new Create_updateatendance().execute();
                new Create_updatemessage().execute();
            }
        }catch (Exception e){
            System.out.println("hello dash...."+e);
            startActivity(new Intent(this, Admin_login.class));
            this.finish();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard);
        name = findViewById(R.id.textView1);
        classname = findViewById(R.id.textView2);
        prof = findViewById(R.id.imageView1);

        // On a first launch this shows whatever the store holds before Create_updateprofile
        // finishes; that task's onPostExecute then refills the name and class views.
        StudentDomain student = db.get_student_detail(Constant.student_id);
        db.close();

        name.setText(student.getFirstname());
        classname.setText("Class: "+student.getClassname());

        // The file name comes from the stored student record, and the file sits in the same School
        // folder that Create_profilepic writes to, so the image appears only once a download has
        // completed.
        File imgFile = new  File(Environment.getExternalStorageDirectory()+"//School//"+student.getPhoto());

        if(imgFile.exists()){

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath());
            // The full image is decoded, then centre-cropped and scaled to 130 by 130 before
            // rounding; for example a 400 by 300 photo becomes a 130 by 130 square.
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(myBitmap, 130, 130);
            ImageView profimage = findViewById(R.id.imageView1);
            profimage.setImageBitmap(getRoundedCornerBitmap(ThumbImage));

        }


        Button attendanceButton = findViewById(R.id.button1);
        attendanceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start our activity here
                Intent nxt = new Intent(Dashboard.this, Attendance.class);
                startActivity(nxt);
            }
        });

        Button homeworkButton = findViewById(R.id.button2);
        homeworkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Start our activity here
                Intent nxt = new Intent(Dashboard.this, Message.class);
                // The "type" extra is the only thing that tells the shared Message screen to list
                // homework or circulars.
                nxt.putExtra("type","HomeWork");
                startActivity(nxt);
            }
        });

        Button circularButton = findViewById(R.id.button3);
        circularButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start our activity here
                Intent nxt = new Intent(Dashboard.this, Message.class);
                nxt.putExtra("type","Circular");
                startActivity(nxt);
            }
        });

        Button profileButton = findViewById(R.id.button4);
        profileButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start our activity here
                Intent nxt = new Intent(Dashboard.this, Profile.class);
                startActivity(nxt);
            }
        });

    }

    /**
     * Fetches the student's profile from the server and stores each returned row as a
     * StudentDomain through insert_student; the result is reported only through msg.
     */
    public void login() throws JSONException, IOException {

        DbAdapter db = new DbAdapter(Dashboard.this);
        // The admin id linked to this student is sent as the "global" parameter on every request
        // in this class.
        String global = db.get_admin_id(Constant.student_id);
        db.close();
        db.get_admin_username();
        db.close();

        // Lifting the StrictMode thread policy lets network calls run on the calling thread
        // without a policy exception; here the callers are AsyncTask background threads.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("student_profile", "profile"));
        params.add(new BasicNameValuePair("global", global));
        params.add(new BasicNameValuePair("regno", Constant.student_id));

        JSONObject json = jsonparse.makeHttpRequest("http://school-api.example/schoolmgt/api.php", "GET",
                params);

        System.out.println(params.toString());
        try {

            JSONArray rows = json.getJSONArray("NewsApp");

            // An empty array sets the wrong-credentials text. Otherwise every row is stored and
            // msg becomes "Success"; for example, two rows give two inserts and end with
            // "Success".
            if (rows.length() > 0) {

                for (int i = 0; i < rows.length(); i++) {

                    JSONObject result = rows.getJSONObject(i);
                    StudentDomain li = new StudentDomain();
                    // getString throws JSONException when a key is absent. That aborts the loop,
                    // keeps any rows already inserted, and sets msg to "Server not found !".
                    li.setAccountid(result.getString("accountid"));
                    li.setFirstname(result.getString("firstname"));
                    li.setClassname(result.getString("classname"));
                    li.setDob(result.getString("dob"));
                    li.setRollno(result.getString("rollno"));
                    li.setRegnno(result.getString("regnno"));
                    li.setFname(result.getString("fname"));
                    li.setMname(result.getString("mname"));
                    li.setFmobile(result.getString("fmobile"));
                    li.setMmobile(result.getString("mmobile"));
                    li.setPhone1(result.getString("phone1"));
                    li.setPhoto(result.getString("photo"));
                    li.setCompanyid(result.getString("companyid"));

                    db.insert_student(li);
                    db.close();
                    msg = "Success";

                }
            } else {
                msg = "Wrong usaername or password !";
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
            msg = "Server not found !";
        }
    }

    /**
     * Same request shape as login but with the attendance action key; each row is stored as its
     * entry date, attendance value and account id.
     */
    public void fetch_attendance() throws JSONException, IOException {

        DbAdapter db = new DbAdapter(Dashboard.this);
        String global = db.get_admin_id(Constant.student_id);
        db.get_admin_username();
        db.close();

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("attendance", "att"));
        params.add(new BasicNameValuePair("global", global));
        params.add(new BasicNameValuePair("regno", Constant.student_id));

        JSONObject json = jsonparse.makeHttpRequest("http://school-api.example/schoolmgt/api.php", "GET",
                params);
        System.out.println(params.toString());
        try {

            JSONArray rows = json.getJSONArray("NewsApp");

            if (rows.length() > 0) {


                for (int i = 0; i < rows.length(); i++) {

                    JSONObject result = rows.getJSONObject(i);

                    // Rows are inserted one by one in server order; a row missing any of the three
                    // keys stops the loop at that row.
                    db.insert_attendence(result.getString("entrydate"), result.getString("attendance"), result.getString("accountid"));
                    db.close();
                    msg = "Success";

                }
            } else {
                msg = "Wrong usaername or password !";
            }
        } catch (JSONException e) {
            System.out.println("attend..."+e.getMessage());
            msg = "Server not found !";
        }
    }

    /**
     * Same request shape with the fetchmessage action key; each row becomes a stored message with
     * date, text, type, account id and autonum.
     */
    public void fetch_message() throws JSONException, IOException {

        DbAdapter db = new DbAdapter(Dashboard.this);
        String global = db.get_admin_id(Constant.student_id);
        db.get_admin_username();
        db.close();

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fetchmessage", "msg"));
        params.add(new BasicNameValuePair("global", global));
        params.add(new BasicNameValuePair("regno", Constant.student_id));

        JSONObject json = jsonparse.makeHttpRequest("http://school-api.example/schoolmgt/api.php", "GET",
                params);

        try {

            JSONArray rows = json.getJSONArray("NewsApp");

            if (rows.length() > 0) {

                for (int i = 0; i < rows.length(); i++) {

                    JSONObject result = rows.getJSONObject(i);
                    String date = result.getString("news_date");
                    // Only the text before the first space is kept, so a value like "daypart
                    // timepart" is stored as "daypart"; a value with no space is stored whole.
                    String[] temp = date.split(" ");
                    db.insert_message(temp[0], result.getString("msg"), result.getString("msgtype"), result.getString("accountid"), result.getString("autonum"));
                    db.close();
                    msg = "Success";

                }
            } else {
                msg = "Wrong usaername or password !";
            }
        } catch (JSONException e) {
            msg = "Server not found !";
            System.out.println(e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs login() in the background behind a cancellable progress dialog, then refreshes the name
     * and class views from the store.
     */
    class Create_updateprofile extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            try {
                super.onPreExecute();
                pDialog = new ProgressDialog(Dashboard.this);
                pDialog.setMessage("Updating...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
            }catch(Exception ex){

            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Both exception types map to the same message, so the caller cannot tell a
                // network failure from a parse failure.
                login();

            } catch (JSONException e) {
                msg = "Wrong Username or password";
            } catch (IOException e) {
                msg = "Wrong Username or password";
            }
            return msg;
        }

        protected void onPostExecute(String result) {
            // The dialog is dismissed before the result is checked, so it closes whether or not
            // the fetch succeeded.
            pDialog.dismiss();
            try {
                // Only an exact "Success", with a capital S, refreshes the views; any exception
                // while doing so is swallowed.
                if (result.equals("Success")) {

                    DbAdapter db = new DbAdapter(Dashboard.this);
                    StudentDomain student = db.get_student_detail(Constant.student_id);
                    db.close();


                    name.setText(student.getFirstname());
                    classname.setText("Class: "+student.getClassname());
                }
            }catch (Exception ex){

            }

        }
    }

    /**
     * Runs fetch_attendance in the background and always returns an empty string, so its outcome
     * is visible only through the shared msg field.
     */
    class Create_updateatendance extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            try {
                super.onPreExecute();
            }catch(Exception ex){

            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                fetch_attendance();

            } catch (JSONException e) {
                System.out.println("hell.."+e.getMessage());
                msg = "Wrong Username or password";
            } catch (IOException e) {
                System.out.println("io..."+e.getMessage());
                msg = "Wrong Username or password";
            }
            return "";
        }

        protected void onPostExecute(String result) {

        }
    }

    /**
     * Same pattern as the attendance task, but for messages; it has no progress dialog and no
     * result handling.
     */
    class Create_updatemessage extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            try {
                super.onPreExecute();
            }catch(Exception ex){

            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                fetch_message();

            } catch (JSONException e) {
                System.out.println(e.getMessage());
                msg = "Wrong Username or password";
            } catch (IOException e) {
                System.out.println("user.."+e.getMessage());
                msg = "Wrong Username or password";
            }
            return "";
        }

        protected void onPostExecute(String result) {

        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logout:

                DbAdapter db = new DbAdapter(Dashboard.this);
                // Wiping local data means the next onCreate finds no stored login and redirects to
                // Admin_login.
                db.deletedata();
                db.close();
                Toast.makeText(Dashboard.this, "Data Deleted Successfully !!!", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, Admin_login.class));
                this.finish();

                return true;

            case R.id.reset:

                new Create_reset().execute();

                return true;

            case R.id.feedback:

                Intent feed=new Intent(Dashboard.this,Feedback.class);
                startActivity(feed);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the student's data on the server and then locally, and finally reloads everything.
     */
    class Create_reset extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            try {
                super.onPreExecute();
                pDialog = new ProgressDialog(Dashboard.this);
                pDialog.setMessage("Resetting...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
            }catch(Exception ex){

            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                DbAdapter db = new DbAdapter(Dashboard.this);
                // The server reset runs first; if it throws JSONException or IOException,
                // db.resetdata is skipped but onPostExecute still starts the reload.
                resetdataall();

                db.resetdata();
                db.close();

            } catch (JSONException e) {
                msg = "Wrong Username or password";
            } catch (IOException e) {
                msg = "Wrong Username or password";
            }
            return "";
        }

        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // The four tasks start together with no ordering. Create_profilepic is started only
            // from here, so a reset is what downloads and caches the photo.
            new Create_updateprofile().execute();
            new Create_updateatendance().execute();
            new Create_updatemessage().execute();
            new Create_profilepic().execute();
        }
    }

    /**
     * Clips a bitmap to a rounded shape. An opaque rounded rectangle is drawn as a mask, then
     * SRC_IN keeps the bitmap's pixels only where the mask is opaque. With a 300 radius on a 130
     * by 130 thumbnail, the corner radius is limited to half the side, so the result is a circle.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        Bitmap outbmp = null;

        try {
            outbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outbmp);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
                    .getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 300;

            paint.setAntiAlias(true);
            // Clearing to fully transparent makes everything outside the mask alpha 0 after
            // SRC_IN.
            canvas.drawARGB(0, 0, 0, 0);

            // Only the alpha of this colour matters, because SRC_IN takes colour from the source
            // bitmap and coverage from what is already drawn.
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }catch(Exception ex){
            System.out.println("img exep..."+ex);
        }
        return outbmp;
    }

    /**
     * Sends the reset action and only checks that the reply holds a "NewsApp" key; msg changes
     * only when that check fails.
     */
    public void resetdataall() throws JSONException, IOException {

        DbAdapter db = new DbAdapter(Dashboard.this);
        String global = db.get_admin_id(Constant.student_id);
        db.get_admin_username();
        db.close();

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reset", "res"));
        params.add(new BasicNameValuePair("global", global));
        params.add(new BasicNameValuePair("regno", Constant.student_id));

        JSONObject json = jsonparse.makeHttpRequest("http://school-api.example/schoolmgt/api.php", "GET",
                params);

        try {

            json.getJSONArray("NewsApp");

        } catch (JSONException e) {
            msg = "Server not found !";
        }
    }

    /**
     * Downloads the photo named in the stored student record and saves it in the School folder on
     * external storage, where onCreate looks for it.
     */
    class Create_profilepic extends AsyncTask<String, String, String> {

        private Bitmap bp = null;

        protected void onPreExecute() {
            try {
                super.onPreExecute();
            }catch(Exception ex){

            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                DbAdapter db = new DbAdapter(Dashboard.this);
                StudentDomain log = db.get_student_detail(Constant.student_id);
                db.close();

                URL aURL = new URL("http://school-api.example/schoolmgt/photo/" + log.getPhoto());
                System.out.println(aURL.toString());
                // The URL is opened twice: this stream is decoded into bp, and a second stream
                // below is copied byte for byte into the file.
                InputStream photo = aURL.openStream();
                bp = BitmapFactory.decodeStream(photo);
                photo.close();

                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root, "//School//");

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String photoName = log.getPhoto();
                File file = new File(dir + "/" + photoName);
                // Rejects names that resolve outside the School folder. For example, "a.jpg"
                // resolves to a path inside School and passes, while "../a.jpg" resolves to its
                // parent and throws; the catch below then logs it and no file is written.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid photo name: " + photoName);
                }
                file.createNewFile();

                InputStream is = aURL.openStream();
                FileOutputStream output = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int count = is.read(buffer, 0, buffer.length);
                // read returns -1 only at end of stream, which ends the copy; each pass writes at
                // most 1024 bytes, exactly as many as were read.
                while (count >= 0) {
                    output.write(buffer, 0, count);
                    count = is.read(buffer, 0, buffer.length);

                }

                output.flush();
                output.close();
                is.close();
                // This lowercase "success" is distinct from the "Success" the fetch methods set.
                msg = "success";
            } catch (IOException e) {
                // On an IOException, msg keeps whatever value another task last left in it, and a
                // file that was already created may be left partly written.
                Log.e("error", "Downloading Image Failed");
            }
            return "";
        }

        protected void onPostExecute(String result) {
            if (msg.equals("success")) {

            }
        }
    }
}
