/*
 * Plain holder for the input of one login attempt: account name, password, two device identifiers,
 * and a check code with its id. The constructor only copies the six arguments into public mutable
 * fields.
 */
package com.taobao.business.login.dataobject;

public class LoginParam {

    public String username;

    public String password;

    public String imei;

    public String imsi;

    public String checkcode;

    public String checkcodeid;

    public LoginParam(String username, String password, String imei,
                      String imsi, String checkcode, String checkcodeid) {
        super();
        this.username = username;
        this.password = password;
        this.imei = imei;
        this.imsi = imsi;
        this.checkcode = checkcode;
        this.checkcodeid = checkcodeid;
    }

}
