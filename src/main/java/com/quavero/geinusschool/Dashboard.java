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

    private TextView city;
    private TextView name;
    private ImageView prof;
    private String msg;
    private ProgressDialog pDialog;
    JSONParser jsonparse = new JSONParser();
    private ActionBar bar;
    String ipadds = "";

    public void onCreate(Bundle savedInstanceState) {
        DbAdapter db = new DbAdapter(Dashboard.this);
        try {
            String login = db.get_admin_login();
            String profile = db.get_student_profile(Constant.student_id);
            db.close();

            if(login.equals("emp")){
                System.out.println("emp db");
                startActivity(new Intent(this, Admin_login.class));
                this.finish();
            }else if(profile.equals("emp")){

                new CreateNewProduct().execute();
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
        city = findViewById(R.id.textView2);
        prof = findViewById(R.id.imageView1);

        StudentDomain rolelist = db.get_student_detail(Constant.student_id);
        db.close();

        name.setText(rolelist.getFirstname());
        city.setText("Class: "+rolelist.getClassname());

        File imgFile = new  File(Environment.getExternalStorageDirectory()+"//School//"+rolelist.getPhoto());

        if(imgFile.exists()){

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath());
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(myBitmap, 130, 130);
            ImageView profimage = findViewById(R.id.imageView1);
            profimage.setImageBitmap(getRoundedCornerBitmap(ThumbImage));

        }


        Button columns = findViewById(R.id.button1);
        columns.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start our activity here
                Intent nxt = new Intent(Dashboard.this, Attendance.class);
                startActivity(nxt);
            }
        });

        Button columns1 = findViewById(R.id.button2);
        columns1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Start our activity here
                Intent nxt = new Intent(Dashboard.this, Message.class);
                nxt.putExtra("type","HomeWork");
                startActivity(nxt);
            }
        });

        Button columns2 = findViewById(R.id.button3);
        columns2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start our activity here
                Intent nxt = new Intent(Dashboard.this, Message.class);
                nxt.putExtra("type","Circular");
                startActivity(nxt);
            }
        });

        Button columns3 = findViewById(R.id.button4);
        columns3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start our activity here
                Intent nxt = new Intent(Dashboard.this, Profile.class);
                startActivity(nxt);
            }
        });

    }

    public void login() throws JSONException, IOException {

        DbAdapter db = new DbAdapter(Dashboard.this);
        String global = db.get_admin_id(Constant.student_id);
        db.close();
        db.get_admin_username();
        db.close();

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

            JSONArray contact = json.getJSONArray("NewsApp");

            if (contact.length() > 0) {

                for (int i = 0; i < contact.length(); i++) {

                    JSONObject auto = contact.getJSONObject(i);
                    StudentDomain li = new StudentDomain();
                    li.setAccountid(auto.getString("accountid"));
                    li.setFirstname(auto.getString("firstname"));
                    li.setClassname(auto.getString("classname"));
                    li.setDob(auto.getString("dob"));
                    li.setRollno(auto.getString("rollno"));
                    li.setRegnno(auto.getString("regnno"));
                    li.setFname(auto.getString("fname"));
                    li.setMname(auto.getString("mname"));
                    li.setFmobile(auto.getString("fmobile"));
                    li.setMmobile(auto.getString("mmobile"));
                    li.setPhone1(auto.getString("phone1"));
                    li.setPhoto(auto.getString("photo"));
                    li.setCompanyid(auto.getString("companyid"));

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

            JSONArray contact = json.getJSONArray("NewsApp");

            if (contact.length() > 0) {


                for (int i = 0; i < contact.length(); i++) {

                    JSONObject auto = contact.getJSONObject(i);

                    db.insert_attendence(auto.getString("entrydate"), auto.getString("attendance"), auto.getString("accountid"));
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

            JSONArray contact = json.getJSONArray("NewsApp");

            if (contact.length() > 0) {

                for (int i = 0; i < contact.length(); i++) {

                    JSONObject auto = contact.getJSONObject(i);
                    String date = auto.getString("news_date");
                    String[] temp = date.split(" ");
                    db.insert_message(temp[0], auto.getString("msg"), auto.getString("msgtype"), auto.getString("accountid"), auto.getString("autonum"));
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

    class CreateNewProduct extends AsyncTask<String, String, String> {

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
                login();

            } catch (JSONException e) {
                msg = "Wrong Username or password";
            } catch (IOException e) {
                msg = "Wrong Username or password";
            }
            return msg;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            try {
                if (file_url.equals("Success")) {

                    DbAdapter db = new DbAdapter(Dashboard.this);
                    StudentDomain rolelist = db.get_student_detail(Constant.student_id);
                    db.close();


                    name.setText(rolelist.getFirstname());
                    city.setText("Class: "+rolelist.getClassname());
                }
            }catch (Exception ex){

            }

        }
    }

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

        protected void onPostExecute(String file_url) {

        }
    }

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

        protected void onPostExecute(String file_url) {

        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logout:

                DbAdapter db = new DbAdapter(Dashboard.this);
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

                DbAdapter dp = new DbAdapter(Dashboard.this);
                resetdataall();

                dp.resetdata();
                dp.close();

            } catch (JSONException e) {
                msg = "Wrong Username or password";
            } catch (IOException e) {
                msg = "Wrong Username or password";
            }
            return "";
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            new CreateNewProduct().execute();
            new Create_updateatendance().execute();
            new Create_updatemessage().execute();
            new Create_profilepic().execute();
        }
    }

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
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }catch(Exception ex){
            System.out.println("img exep..."+ex);
        }
        return outbmp;
    }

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
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid photo name: " + photoName);
                }
                file.createNewFile();

                InputStream is = aURL.openStream();
                FileOutputStream output = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int count = is.read(buffer, 0, buffer.length);
                while (count >= 0) {
                    output.write(buffer, 0, count);
                    count = is.read(buffer, 0, buffer.length);

                }

                output.flush();
                output.close();
                is.close();
                msg = "success";
            } catch (IOException e) {
                Log.e("error", "Downloading Image Failed");
            }
            return "";
        }

        protected void onPostExecute(String file_url) {
            if (msg.equals("success")) {

            }
        }
    }
}
