/*
 * Activities create a DbAdapter, call a few methods and close it. Admin_login fills account and
 * student, update_selected_student marks one account, and the screens read by the selected id held
 * in Constant.student_id. Each table has a primary or unique key and every insert replaces a
 * conflicting row, so storing the same data twice leaves one copy. Lookups that find nothing
 * answer "emp" or "" as chosen per method, and callers compare against those exact strings.
 */
package com.quavero.geinusschool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavero.geinusschool.Domain.AdminDomain;
import com.quavero.geinusschool.Domain.MessageDomain;
import com.quavero.geinusschool.Domain.StudentDomain;

import java.util.ArrayList;
import java.util.List;

// The local store: one account row per child (its school and whether it is the selected child),
// the children's profiles, attendance days and messages. Every call opens the database again.
public class DbAdapter extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "school.db";
    private static final int DATABASE_VERSION = 1;

    public DbAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // selected is a 0/1 flag; since accountid is the primary key, update_selected_student
        // leaves at most one row at 1.
        db.execSQL("CREATE TABLE account (accountid TEXT PRIMARY KEY, compid TEXT, username TEXT, selected INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE student (accountid TEXT PRIMARY KEY, firstname TEXT, classname TEXT, dob TEXT, rollno TEXT, "
                + "regnno TEXT, fname TEXT, mname TEXT, fmobile TEXT, mmobile TEXT, phone1 TEXT, photo TEXT, companyid TEXT)");
        // The unique pairs let a second entry for the same day, or the same message number,
        // replace the first instead of adding a row.
        db.execSQL("CREATE TABLE attendance (accountid TEXT, entrydate TEXT, attendance TEXT, UNIQUE (accountid, entrydate))");
        db.execSQL("CREATE TABLE message (accountid TEXT, autonum TEXT, entrydate TEXT, msg TEXT, msgtype TEXT, UNIQUE (accountid, autonum))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // first column of the first row, or empty when there is none
    private String first(String empty, String sql, String... args) {
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        // A missing row and a NULL column both yield the fallback, so with the literals passed
        // below callers never get null.
        String value = c.moveToFirst() && c.getString(0) != null ? c.getString(0) : empty;
        c.close();
        return value;
    }

    /**
     * Collects the first column of every row in query order; a NULL there is added to the list as
     * null.
     */
    private ArrayList<String> lines(String sql, String... args) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    public void insert_admin(String compid, String accountid, String username) {
        ContentValues values = new ContentValues();
        values.put("compid", compid);
        values.put("accountid", accountid);
        values.put("username", username);
        // CONFLICT_REPLACE deletes the old row with the same accountid and inserts this one, so
        // selected falls back to its default 0 and a re-inserted selected child is no longer
        // selected.
        getWritableDatabase().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String get_admin_username() {
        // With several accounts SQLite returns whichever row it reads first; "emp" means the table
        // is empty, which logout and the tests check through get_admin_login.
        return first("emp", "SELECT username FROM account");
    }

    public String get_admin_login() {
        return get_admin_username();
    }

    public String get_admin_companyid() {
        // Sorting by selected descending puts the row marked 1 first, so the selected child's
        // school wins; with none selected any row's compid comes back, and "" when the table is
        // empty.
        return first("", "SELECT compid FROM account ORDER BY selected DESC");
    }

    public String get_admin_id(String accountid) {
        return first("", "SELECT compid FROM account WHERE accountid = ?", accountid);
    }

    public List<AdminDomain> get_admin_accounts() {
        List<AdminDomain> list = new ArrayList<AdminDomain>();
        Cursor c = getReadableDatabase().rawQuery("SELECT compid, accountid FROM account", null);
        while (c.moveToNext()) {
            AdminDomain admin = new AdminDomain();
            admin.setCompid(c.getString(0));
            admin.setAccountid(c.getString(1));
            list.add(admin);
        }
        c.close();
        return list;
    }

    public void update_selected_student(String accountid) {
        SQLiteDatabase db = getWritableDatabase();
        // The comparison evaluates to 1 on the matching row and 0 on every other, so selecting
        // 1001 then 2001 leaves only 2001 at 1, and an unknown id clears the selection.
        db.execSQL("UPDATE account SET selected = (accountid = ?)", new Object[]{accountid});
    }

    public String get_logged() {
        // "emp" here means no child is selected, which MainActivity uses to route to SelectChild.
        return first("emp", "SELECT accountid FROM account WHERE selected = 1");
    }

    public void insert_student(StudentDomain s) {
        ContentValues values = new ContentValues();
        values.put("accountid", s.getAccountid());
        values.put("firstname", s.getFirstname());
        values.put("classname", s.getClassname());
        values.put("dob", s.getDob());
        values.put("rollno", s.getRollno());
        values.put("regnno", s.getRegnno());
        values.put("fname", s.getFname());
        values.put("mname", s.getMname());
        values.put("fmobile", s.getFmobile());
        values.put("mmobile", s.getMmobile());
        values.put("phone1", s.getPhone1());
        values.put("photo", s.getPhoto());
        values.put("companyid", s.getCompanyid());
        getWritableDatabase().insertWithOnConflict("student", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String get_student_profile(String accountid) {
        return first("emp", "SELECT firstname FROM student WHERE accountid = ?", accountid);
    }

    public StudentDomain get_student_detail(String accountid) {
        StudentDomain s = new StudentDomain();
        Cursor c = getReadableDatabase().rawQuery("SELECT accountid, firstname, classname, dob, rollno, regnno, fname, mname, "
                + "fmobile, mmobile, phone1, photo, companyid FROM student WHERE accountid = ?", new String[]{accountid});
        // Without a matching row every field stays null, and the caller still gets a non-null
        // object.
        if (c.moveToFirst()) {
            s.setAccountid(c.getString(0));
            s.setFirstname(c.getString(1));
            s.setClassname(c.getString(2));
            s.setDob(c.getString(3));
            s.setRollno(c.getString(4));
            s.setRegnno(c.getString(5));
            s.setFname(c.getString(6));
            s.setMname(c.getString(7));
            s.setFmobile(c.getString(8));
            s.setMmobile(c.getString(9));
            s.setPhone1(c.getString(10));
            s.setPhoto(c.getString(11));
            s.setCompanyid(c.getString(12));
        }
        c.close();
        return s;
    }

    public String get_photopath(String accountid) {
        return first("", "SELECT photo FROM student WHERE accountid = ?", accountid);
    }

    public ArrayList<MessageDomain> get_all_student() {
        ArrayList<MessageDomain> list = new ArrayList<MessageDomain>();
        Cursor c = getReadableDatabase().rawQuery("SELECT accountid, firstname FROM student", null);
        while (c.moveToNext()) {
            MessageDomain child = new MessageDomain();
            child.setMsg_date(c.getString(0));
            child.setMessage(c.getString(1));
            list.add(child);
        }
        c.close();
        return list;
    }

    public void insert_attendence(String entrydate, String attendance, String accountid) {
        ContentValues values = new ContentValues();
        values.put("entrydate", entrydate);
        values.put("attendance", attendance);
        values.put("accountid", accountid);
        // A second record for the same child and day replaces the first, so the latest status
        // wins.
        getWritableDatabase().insertWithOnConflict("attendance", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<String> get_attendance(String accountid) {
        // Each line is the day, three spaces and the status; ORDER BY compares the day as text,
        // which follows calendar order for zero-padded year-month-day strings, and a NULL in
        // either column makes the whole entry null.
        return lines("SELECT entrydate || '   ' || attendance FROM attendance WHERE accountid = ? ORDER BY entrydate", accountid);
    }

    public void insert_message(String entrydate, String msg, String msgtype, String accountid, String autonum) {
        ContentValues values = new ContentValues();
        values.put("entrydate", entrydate);
        values.put("msg", msg);
        values.put("msgtype", msgtype);
        values.put("accountid", accountid);
        values.put("autonum", autonum);
        // Keyed by child and autonum, so a message fetched again replaces itself instead of
        // doubling.
        getWritableDatabase().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<String> get_message(String accountid, String msgtype) {
        // Keeps only rows whose msgtype equals the given string exactly, newest day first, each as
        // the day, three spaces and the text.
        return lines("SELECT entrydate || '   ' || msg FROM message WHERE accountid = ? AND msgtype = ? ORDER BY entrydate DESC",
                accountid, msgtype);
    }

    // clears the children's data, keeps the accounts and the selected child
    public void resetdata() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("student", null, null);
        db.delete("attendance", null, null);
        db.delete("message", null, null);
    }

    public void deletedata() {
        // Clearing the child tables first and then the accounts leaves nothing, so get_logged and
        // get_admin_login answer "emp" afterwards.
        resetdata();
        getWritableDatabase().delete("account", null, null);
    }
}
