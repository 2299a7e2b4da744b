/*
 * Plain holder with no logic; DbAdapter.get_admin_accounts fills one per account row, copying
 * compid and accountid as stored, possibly null.
 */
package com.quavero.geinusschool.Domain;

// a child's account: its school (compid) and its id
public class AdminDomain {

    private String compid;
    private String accountid;

    public String getCompid() {
        return compid;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }
}
