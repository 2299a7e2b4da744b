/*
 * Lists the students stored in the local database and, when one is tapped, records that student as
 * the current one, sends the stored push token to the server in a background task and opens
 * MainActivity. If the database holds no students when the screen is created, it sends the user to
 * Admin_login instead. Its options menu can reset all data on the server and locally and then
 * download profiles, attendance and messages again for every admin account, or delete local data
 * and log out. The background tasks share the pDialog and msg fields, and the download helpers all
 * call one API endpoint and read a "NewsApp" array from the reply.
 */
package com.quavero.geinusschool;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavero.geinusschool.Domain.AdminDomain;
import com.quavero.geinusschool.Domain.MessageDomain;
import com.quavero.geinusschool.Domain.StudentDomain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectChild extends AppCompatActivity {

    private ActionBar bar;
    private ListView listview;
    private ListAdapter listAdapter;
    /**
     * Rows come from DbAdapter.get_all_student. Each MessageDomain carries the student's name in
     * getMessage and the registration number in getMsg_date, and both the adapter and the click
     * handler rely on this.
     */
    private ArrayList<MessageDomain> studentlist;
    private String type;
    private String refreshedToken = "";
    /**
     * Shared by Create_updateall and Create_reset: each replaces it with a new dialog in
     * onPreExecute and dismisses it in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Status text written by the download helpers and tasks, so whichever runs last decides the
     * value. For example it is "Success" after a non-empty reply, or "Server not found !" when the
     * reply has no "NewsApp" array.
     */
    JSONParser jsonparse = new JSONParser();private String msg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selectstudent);
        DbAdapter dbhelp = new DbAdapter(this);

        studentlist = dbhelp.get_all_student();
        dbhelp.close();
        // An empty local table means no student has been downloaded yet, so the user is sent to
        // log in. finish() does not end this method, so the list setup below still runs.
        if (studentlist.size()==0)
        {
            Intent i = new Intent(this, Admin_login.class);
            startActivity(i);
            finish();
        }
         // The adapter is created over an empty list here. onResume, which follows onCreate, calls
         // showStudents to fill it from the database.
         studentlist = new ArrayList<MessageDomain>();
        listview = findViewById(R.id.studentview_view);
        listAdapter = new ListAdapter(this,R.layout.selectstudent_view,studentlist);
        listview.setAdapter(listAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                          DbAdapter dbhelp = new DbAdapter(SelectChild.this);
                          // getMsg_date holds the student's id here. It becomes the global current
                          // student and is marked selected in the database before the token task
                          // starts.
                          MessageDomain messageDomain = (MessageDomain) listview.getItemAtPosition(position);
                         Constant.student_id=messageDomain.getMsg_date();
                          dbhelp.update_selected_student(messageDomain.getMsg_date());
                          dbhelp.close();
                          // The token upload runs on its own thread and is not awaited; the
                          // activity finishes right after starting MainActivity.
                          new fcmtoken_refresh().execute();

                          Intent i = new Intent(SelectChild.this, MainActivity.class);
                          startActivity(i);
                          finish();

            }

        });

    }

    /**
     * Builds a new adapter over a fresh read of all students rather than updating the old list, so
     * changes made by the background tasks appear the next time this runs.
     */
    private void showStudents(String src) {

        DbAdapter dbhelp = new DbAdapter(this);
        studentlist = dbhelp.get_all_student();
        dbhelp.close();

          listAdapter = new ListAdapter(this,R.layout.selectstudent_view,studentlist);
          listview.setAdapter(listAdapter);
          listAdapter.notifyDataSetChanged();

      }

    @Override
       protected void onResume() {
         // Runs on first display and on every return to the screen, so the list matches the
         // current database each time.
         showStudents(type);
         super.onResume();
    }

    /**
     * Downloads the profiles for one account, sending global and regno as request parameters, and
     * inserts each returned row as a StudentDomain. An empty "NewsApp" array sets the login error
     * message, and a reply without that array sets "Server not found !". An IOException from the
     * request reaches the caller.
     */
    public void login(final String global, final String regno) throws JSONException, IOException {

        DbAdapter dbhelp = new DbAdapter(this);
        // Replaces the calling thread's StrictMode policy with one that permits everything, so the
        // network request below is not flagged on whichever thread calls this method.
        if (android.os.Build.VERSION.SDK_INT > 9) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("student_profile", "profile"));
        params.add(new BasicNameValuePair("global", global));
        params.add(new BasicNameValuePair("regno", regno));

           String url = "http://schoolapi.example/schoolmgt/api.php";
           JSONObject json = jsonparse.makeHttpRequest(url, "GET", params);

        try {
            // Every reply from the endpoint is expected to wrap its rows in a "NewsApp" array; a
            // missing key throws JSONException, which is handled below.
            JSONArray rows = json.getJSONArray("NewsApp");

            if (rows.length() > 0) {

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject result = rows.getJSONObject(i);

                    //store each student profile in the local database
                    StudentDomain students = new StudentDomain();

                    // A missing field in any row throws JSONException and ends the loop, so rows
                    // already inserted stay in the database.
                    students.setAccountid(result.getString("accountid"));
                    students.setFirstname(result.getString("firstname"));
                    students.setClassname(result.getString("classname"));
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

            }else {

                msg = "Wrong usaername or password !";

            }
        } catch (JSONException e) {
            msg = "Server not found !";
           }


    }

    //fetch attendance
    public void fetch_attendance(final String global, final String regno) throws JSONException, IOException {

        DbAdapter dbhelp = new DbAdapter(this);
        if (android.os.Build.VERSION.SDK_INT > 9) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("attendance", "att"));
        params.add(new BasicNameValuePair("global", global));
        params.add(new BasicNameValuePair("regno", regno));

        String url = "http://schoolapi.example/schoolmgt/api.php";
        JSONObject json = jsonparse.makeHttpRequest(url, "GET", params);
        System.out.println(json);
        try {
            JSONArray rows = json.getJSONArray("NewsApp");

            if (rows.length() > 0) {

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject result = rows.getJSONObject(i);

                    dbhelp.insert_attendence(result.getString("entrydate"), result.getString("attendance"), result.getString("accountid"));


                    dbhelp.close();
                    msg = "Success";
                }

            }else {

                msg = "Wrong usaername or password !";

            }
        } catch (JSONException e) {
            msg = "Server not found !";
           }


    }


    //fetch and store messages
    public void fetch_message(final String global, final String regno) throws JSONException, IOException {

        DbAdapter dbhelp = new DbAdapter(this);
        if (android.os.Build.VERSION.SDK_INT > 9) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fetchmessage", "msg"));
        params.add(new BasicNameValuePair("global", global));
        params.add(new BasicNameValuePair("regno", regno));

        String url = "http://schoolapi.example/schoolmgt/api.php";
        JSONObject json = jsonparse.makeHttpRequest(url, "GET", params);

        try {
            JSONArray rows = json.getJSONArray("NewsApp");

            if (rows.length() > 0) {

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject result = rows.getJSONObject(i);

                    //keep only the date part of the entry date
                    String entrydate = result.getString("entrydate");
                    // Splitting on a space keeps only the text before the first space, so "A B"
                    // becomes "A"; a value with no space is kept whole.
                    String[] property = entrydate.split(" ");
                    entrydate = property[0];

                    dbhelp.insert_message(entrydate,result.getString("msg"),result.getString("msgtype"),result.getString("accountid"),result.getString("autonum"));

                    dbhelp.close();
                    msg = "Success";
                }

            }else {

                msg = "Wrong usaername or password !";

            }
        } catch (JSONException e) {
            msg = "Server not found !";
           }


    }

    /**
     * Holds a row's views; the adapter assigns only name, regno and profileimg.
     */
    static class ViewHolder {


        TextView name;
        TextView regno;
        TextView msg_date;
        TextView title;
        ImageView profileimg;

    }
    //Student list adapter
    private class ListAdapter extends ArrayAdapter<MessageDomain> {
        /**
         * Row layout inflated for every item, passed in by the activity as
         * R.layout.selectstudent_view.
         */
        private int layoutId;
        private Context context;
        /**
         * The same list handed to ArrayAdapter, so getView reads positions straight from it.
         */
        private List<MessageDomain> data = null;
        private ViewHolder holder;

        private final String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        public ListAdapter(Context context, int layoutId, List<MessageDomain> data) {
            super(context, layoutId, data);
            this.context = context;
            this.layoutId = layoutId;
            this.data = data;
        }

        /**
         * Inflates a new row view on every call instead of reusing convertView, then fills in the
         * name and registration number. It then looks up the student's photo file name in the
         * database and loads the photo with Glide. Any exception from the lookup or the request
         * setup is swallowed, leaving the image view as inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater =( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();


            holder.name = convertView.findViewById(R.id.textView_message);
            holder.regno = convertView.findViewById(R.id.textView1);
            holder.profileimg = convertView.findViewById(R.id.imageView1);

            convertView.setTag(holder);


            //items to be shown
            holder.name.setText(data.get(position).getMessage());

            // getMsg_date carries the registration number, which is shown after a fixed label.
            holder.regno.setText("Reg. no.  " + data.get(position).getMsg_date());


            //show profile picture
             try
             {
            DbAdapter dbhelp = new DbAdapter(SelectChild.this);
            String imgphoto = dbhelp.get_photopath(data.get(position).getMsg_date());
                System.out.println(imgphoto);
                dbhelp.close();

                // Kept in a final local because the listener below runs later and must capture
                // this row's view.
                final ImageView profileimg = holder.profileimg;

                // show profile pic to all listview menu
                Glide.with(SelectChild.this).load("http://schoolapi.example/schoolmgt/photo/"+imgphoto).asBitmap()
                         .error(R.drawable.ic_cloud_off_red)
                         .listener(new RequestListener<String, Bitmap>() {
                             // Returning false lets Glide handle the failure itself by showing the
                             // ic_cloud_off_red error drawable.
                             @Override
                             public boolean onException(Exception e, String model, Target<Bitmap> target,
                                                        boolean isFirstResource) {
                                 return false;
                             }

                             @Override
                             public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                            boolean isFromMemoryCache, boolean isFirstResource) {

                                 // A Palette is generated from the bitmap and passed to onPalette,
                                 // which does nothing with it. The bitmap is then set on the view,
                                 // and returning false also lets Glide deliver it to the target.
                                 onPalette(Palette.from(resource).generate());
                                         profileimg.setImageBitmap(resource);
                                 return false;
                              }

                             public void onPalette(Palette palette) {
                             }

                         })
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(holder.profileimg);

             }
             catch (Exception ee){}
            // The holder field is shared across rows and is reset to this row's tag before the
            // view is returned.
            holder = (ViewHolder) convertView.getTag();
            return convertView;
        }

        /**
         * Converts a date string into the "dd.MMM.yyyy" form. An empty input returns an empty
         * string, and a string Date.parse cannot read throws IllegalArgumentException to the
         * caller.
         */
        public String setdates (String date)
        {
            //converting date

            String severdate = "";

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MMM.yyyy");

            //cast long object to a Date type

            if (!date.isEmpty()) {

                Date dateformat = new Date(Date.parse(date));

                severdate = sdf.format(dateformat);

            }
            return severdate;

        }

    }


    /**
     * Returns a copy of the bitmap clipped to a rounded rectangle with a corner radius of 300
     * pixels. The rectangle is painted first on a canvas cleared to transparent, and SRC_IN mode
     * then draws the source bitmap only where that shape has pixels. Any exception, such as one
     * from a null bitmap, is printed, and the method returns null or whatever was drawn so far.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output =null;
        try {

            output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);


            final int color = 0xff424242;

            final Paint paint = new Paint();

            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            final RectF rectF = new RectF(rect);
            final float roundPx = 300;

            paint.setAntiAlias(true);

            // Clears the new bitmap to fully transparent so the corners outside the shape stay
            // see-through.
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(color);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(bitmap, rect, rect, paint);
        }catch (Exception ee)
        {
            System.out.println("img exep..."+ee);
        }
        return output;
    }


    /**
     * Moves token_refresh off the UI thread; the result string is unused and onPostExecute does
     * nothing.
     */
    class fcmtoken_refresh extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... args) {

            token_refresh();

            return "";
        }

        @Override
        protected void onPostExecute(String str) {

        }
    }

    /**
     * Sends the push token saved in preferences, or "No Token" if none was saved, together with
     * the logged student's id and its admin id. It overwrites Constant.student_id with the value
     * from get_logged. Request failures are printed, and the reply, which may be null, is only
     * written to standard output.
     */
    private void token_refresh() {

        SharedPreferences fcmprefs = getSharedPreferences(Constant.MY_PREFS_NAME, Context.MODE_PRIVATE);
        refreshedToken = fcmprefs.getString("fcmtokenid", "No Token");

        DbAdapter dbhelp = new DbAdapter(this);
        Constant.student_id=dbhelp.get_logged();

        String compid = dbhelp.get_admin_id(Constant.student_id);
        dbhelp.close();

        if (android.os.Build.VERSION.SDK_INT > 9) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fcmtoken", "fcmtoken"));
        params.add(new BasicNameValuePair("studentid",Constant.student_id));
        params.add(new BasicNameValuePair("compid",compid));
        params.add(new BasicNameValuePair("token",refreshedToken));
        Log.d("SelectChild", "Refreshed token for student: " + Constant.student_id);
        System.out.print("\nfcm token...........studentid=" + Constant.student_id + ", compid=" + compid + "\n");
        String url = "http://schoolapi.example/schoolmgt/api.php";
        JSONObject json = null;
        try {
            json = jsonparse.makeHttpRequest(url, "GET", params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println(json);


    }

    /**
     * Downloads a student's photo and saves it under a School folder in external storage. The
     * argument must have the form "x:id" with the student id after the first colon, so "p:15"
     * selects id "15"; a string with no colon throws ArrayIndexOutOfBoundsException.
     */
    class Create_profilepic extends AsyncTask<String, String, String> {
        private Bitmap bp = null;
        @Override
        protected void onPreExecute() {
            try{
                super.onPreExecute();

            }catch (Exception e){}
        }

        @Override
        protected String doInBackground(String... args)
        {

            String stat = args[0];
            String[] stat_arr = stat.split(":");

            try {

                DbAdapter dbhelp = new DbAdapter(SelectChild.this);
                StudentDomain studentDomain = dbhelp.get_student_detail(stat_arr[1]);
                dbhelp.close();


                URL img_value = new URL("http://schoolapi.example/schoolmgt/photo/"+ studentDomain.getPhoto());
                System.out.println(img_value.toString());
                // The URL is opened twice: this first stream is decoded into bp, and the second
                // one below is copied byte for byte into the file.
                InputStream photo = img_value.openStream();
                this.bp = BitmapFactory.decodeStream(photo);
                photo.close();

                File root = Environment.getExternalStorageDirectory();
                File ourdir = new File(root, "//School//");

                if (!ourdir.exists()) {
                    ourdir.mkdirs();

                }
                File file = new File(ourdir + "/" + studentDomain.getPhoto());
                String dirPath = ourdir.getCanonicalPath() + File.separator;
                // Rejects photo names that resolve outside the folder, such as a name starting
                // with "../", by comparing canonical paths. The IOException is logged and no file
                // is written.
                if (!file.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("Photo path outside of folder: " + studentDomain.getPhoto());
                }

                file.createNewFile();

                InputStream is = img_value.openStream();
                OutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 only at end of stream, which ends the loop; any other count,
                // including 0, is written as is.
                while ((len = is.read(buffer, 0, buffer.length)) >= 0) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                os.close();
                is.close();
msg="success";


            } catch (IOException e) {
                Log.e("error", "Downloading Image Failed");
            }


            return "";
        }

        @Override
        protected void onPostExecute(String str) {
            pDialog.dismiss();


if (msg.equals("success"))
{

}

       }

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Reset runs the server and local reset and then downloads everything again. Feedback
        // opens Feedback. Logout deletes all local data and returns to Admin_login, closing this
        // screen.
        switch(item.getItemId())
        {
            case R.id.reset:
                new Create_reset().execute();

                return true;
            case R.id.feedback:
                Intent intent = new Intent(this, Feedback.class);
                startActivity(intent);

                return true;
            case R.id.logout:
                DbAdapter dbhelp = new DbAdapter(this);
                dbhelp.deletedata();
                dbhelp.close();

                Toast.makeText(this, "Data Deleted Successfully !!!", Toast.LENGTH_SHORT).show();

                Intent i = new Intent (this,Admin_login.class);
                startActivity(i);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Background Async Task that reloads profiles, attendance and messages
     * */
    class Create_updateall extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            try{
                super.onPreExecute();

                // Stored in the shared field so onPostExecute can dismiss it. Because the dialog
                // is cancelable, the user can hide it while the download continues.
                pDialog = new ProgressDialog(SelectChild.this);
                pDialog.setMessage("Profile Updating...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
            }catch (Exception e){}
        }

        @Override
        protected String doInBackground(String... args)
        {


            try {

                DbAdapter dbhelp = new DbAdapter(SelectChild.this);
                List<AdminDomain> admins = dbhelp.get_admin_accounts();
                dbhelp.close();



            // For each admin account the profile, attendance and message downloads run in that
            // order. The try wraps the whole loop, so an exception for one account skips every
            // account after it.
            for (AdminDomain adminDomain : admins)
            {

                login(adminDomain.getCompid(), adminDomain.getAccountid());
                fetch_attendance(adminDomain.getCompid(), adminDomain.getAccountid());
                fetch_message(adminDomain.getCompid(), adminDomain.getAccountid());
            }




            }
            catch(JSONException e){msg = "Wrong Username or password";}
            catch (IOException e) {
                msg = "Wrong Username or password";
            }


            return "";
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String va) {
            // dismiss the dialog once done
            pDialog.dismiss();


        }

    }

    /**
     * Clears data on the server and locally, then starts Create_updateall to download everything
     * again.
     */
    class Create_reset extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            try{
                super.onPreExecute();
                pDialog = new ProgressDialog(SelectChild.this);
                pDialog.setMessage("Resetting...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();

            }catch (Exception te){}
        }

        @Override
        protected String doInBackground(String... args)
        {

            try {

                DbAdapter dbhelp = new DbAdapter(SelectChild.this);

                // The server reset runs before the local one; if resetdataall throws, the local
                // resetdata call and close are skipped.
                resetdataall();
                dbhelp.resetdata();
                dbhelp.close();

            }
            catch(JSONException e){msg = "Wrong Username or password";}
            catch (IOException e) {
                msg = "Wrong Username or password";
            }


            return "";
        }

        @Override
        protected void onPostExecute(String str) {
            pDialog.dismiss();
            // The full download is started only from here, after the reset thread has returned.
            new Create_updateall().execute();
        }
    }


    /**
     * Builds one "compid:accountid," entry per admin account and sends the result with the
     * "resetts" flag. For example, accounts (A,1) and (B,2) give "A:1,B:2," with the trailing
     * comma kept; with no accounts an empty string is sent.
     */
    public void resetdataall() throws JSONException, IOException {

        DbAdapter dbhelp = new DbAdapter(this);
        String accountglobal = "";
        List<AdminDomain> list_accounts = dbhelp.get_admin_accounts();
        for (AdminDomain student : list_accounts) {

            accountglobal += student.getCompid()+ ":" + student.getAccountid() + ",";
        }
        dbhelp.close();

        if (android.os.Build.VERSION.SDK_INT > 9) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }


        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("resetts", "res"));
        params.add(new BasicNameValuePair("global", accountglobal));
        String url = "http://schoolapi.example/schoolmgt/api.php";
        JSONObject json = jsonparse.makeHttpRequest(url, "GET", params);

        try {
            // The reply is read only to check that a "NewsApp" array exists; its contents are
            // ignored.
            json.getJSONArray("NewsApp");

        } catch (JSONException e) {
            msg = "Server not found !";
           }


    }

    /**
     * Same as Create_updateall but without the profile download and without a progress dialog.
     */
    class Create_updateatendance extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            try{
                super.onPreExecute();

            }catch (Exception te){}
        }

        @Override
        protected String doInBackground(String... args)
        {

            try {

                DbAdapter dbhelp = new DbAdapter(SelectChild.this);
                List<AdminDomain> admins = dbhelp.get_admin_accounts();
                dbhelp.close();

                for (AdminDomain adminDomain : admins)
                {

                    fetch_attendance(adminDomain.getCompid(), adminDomain.getAccountid());
                    fetch_message(adminDomain.getCompid(), adminDomain.getAccountid());
                }



            }
            catch(JSONException e){msg = "Wrong Username or password";}
            catch (IOException e) {
                msg = "Wrong Username or password";
            }


            return "";
        }

        @Override
        protected void onPostExecute(String str) {


        }
    }

}
