/*
 * Holds one message's phone number, contact name, text and type, plus a selection flag that a list
 * can toggle.
 */
package com.galtaren.printer.bean;

/**
 * One text message; type 1 is received, any other value sent.
 */
public class SmsBean {

    private String phone;
    private String name;
    private String body;
    private int type;
    /**
     * The selection flag starts false, is not set by the constructor and changes only through
     * setCheck.
     */
    private boolean check;

    public SmsBean(String phone, String name, String body, int type) {
        this.phone = phone;
        this.name = name;
        this.body = body;
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
