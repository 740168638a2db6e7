/*
 * A saved local account with login name, phone and password; LoginSucceedTip shows the phone when
 * loginName is empty.
 */
package com.mz.libcommon.tools.database;

public class SdkUser {
    public String loginName;
    public String phone;
    public String password;
}
