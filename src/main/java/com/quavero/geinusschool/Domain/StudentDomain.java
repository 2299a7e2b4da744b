/*
 * Mutable holder for one child's profile: Admin_login fills it from a server reply object,
 * DbAdapter.insert_student writes it as one student row, and get_student_detail rebuilds it for
 * Profile. Fields start as null, and an unset field is stored as SQL NULL.
 */
package com.quavero.geinusschool.Domain;

// a child's profile as the school server gives it
public class StudentDomain {

    /**
     * Primary key of the student table and the same id the account table and Constant.student_id
     * use; inserting a second profile with this id replaces the first.
     */
    private String accountid;
    private String firstname;
    private String classname;
    private String dob;
    private String rollno;
    private String regnno;
    /**
     * Profile labels fname and mname as father and mother, and fmobile and mmobile as their
     * mobiles.
     */
    private String fname;
    private String mname;
    private String fmobile;
    private String mmobile;
    private String phone1;
    /**
     * Kept as the server's string; DbAdapter.get_photopath returns it, and Profile does not show
     * it.
     */
    private String photo;
    /**
     * Comes from the reply's companyid key, separate from the account row's compid, which Feedback
     * uses instead.
     */
    private String companyid;

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getRollno() {
        return rollno;
    }

    public void setRollno(String rollno) {
        this.rollno = rollno;
    }

    public String getRegnno() {
        return regnno;
    }

    public void setRegnno(String regnno) {
        this.regnno = regnno;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getFmobile() {
        return fmobile;
    }

    public void setFmobile(String fmobile) {
        this.fmobile = fmobile;
    }

    public String getMmobile() {
        return mmobile;
    }

    public void setMmobile(String mmobile) {
        this.mmobile = mmobile;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
