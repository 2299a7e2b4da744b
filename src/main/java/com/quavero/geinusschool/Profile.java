/*
 * Shows the selected child's profile as one multi-line text: it reads the student row for
 * Constant.student_id and joins ten labelled fields with line breaks; the id, photo and companyid
 * are not shown.
 */
package com.quavero.geinusschool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.quavero.geinusschool.Domain.StudentDomain;

// the selected child's stored details
public class Profile extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        DbAdapter dbhelp = new DbAdapter(this);
        // If no profile is stored for the id, every field is null and string concatenation prints
        // "null" after each label.
        StudentDomain s = dbhelp.get_student_detail(Constant.student_id);
        dbhelp.close();

        TextView details = findViewById(R.id.textView1);
        details.setText("Name: " + s.getFirstname()
                + "\nClass: " + s.getClassname()
                + "\nDate of birth: " + s.getDob()
                + "\nRoll no.: " + s.getRollno()
                + "\nReg. no.: " + s.getRegnno()
                + "\nFather: " + s.getFname()
                + "\nMother: " + s.getMname()
                + "\nFather's mobile: " + s.getFmobile()
                + "\nMother's mobile: " + s.getMmobile()
                + "\nPhone: " + s.getPhone1());
    }
}
