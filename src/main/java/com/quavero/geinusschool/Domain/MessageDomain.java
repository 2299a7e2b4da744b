/*
 * Two-string holder with no logic or checks; in the code shown only DbAdapter.get_all_student
 * fills it, one per student row.
 */
package com.quavero.geinusschool.Domain;

// one row of the children list: msg_date holds the child's id, message its first name
public class MessageDomain {

    private String msg_date;
    private String message;

    public String getMsg_date() {
        return msg_date;
    }

    public void setMsg_date(String msg_date) {
        this.msg_date = msg_date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
