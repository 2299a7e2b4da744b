/*
 * Shows a splash image for five seconds and then opens MainActivity. The image is loaded with
 * Glide from a splash folder on the server, named after the admin company id stored in the
 * database, and biglogo is shown until it arrives. Any exception during setup is swallowed, and
 * the timer still starts.
 */
package com.quavero.geinusschool;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Splash2 extends AppCompatActivity {


    private ImageLoader imageLoader;
    private ImageView logoimg;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        logoimg = findViewById(R.id.imageView2);

        String logo="";
        try {
            DbAdapter dbhelp =new DbAdapter(this);
           logo = dbhelp.get_admin_companyid();

            Glide.with(this).load("http://schoolapi.example/schoolmgt/splash/"+logo+".jpg")

                 .placeholder(R.drawable.biglogo)
                  .into(logoimg);


        } catch (Exception ee) {

            ee.getMessage();
        }




        // Runs for 5000 ms with ticks every 2000 ms that do nothing, so only onFinish has an
        // effect.
        timer = new CountDownTimer(5000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from starting MainActivity after this screen is gone.
        timer.cancel();
        super.onDestroy();
    }
}
