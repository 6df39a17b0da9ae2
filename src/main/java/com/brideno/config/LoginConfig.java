/*
 * Static checks that tell screens which login and account-creation fields to require. Two of them
 * read app settings through LVATabUtilities; the others return fixed values.
 */
package com.brideno.config;

import com.brideno.core.LVATabUtilities;

/**
 * Class containing all potential rules for whether a screen should
 * validate email, password, etc.
 */
public class LoginConfig {
    public static boolean passwordRequiredForLogin (){
        // Only the exact property value "1" turns the requirement on; any other value gives false.
        return LVATabUtilities.getAppProperty("PasswordRequiredForLogin").equals("1");
    }
    public static boolean passwordRequiredForCreateAccount (){
        // matches needs the whole data source string to equal one of the two names, so a source
        // that merely contains one still requires a password.
        return !LVATabUtilities.getDataSource().matches("VHX|Kajabi");
    }
    public static boolean emailRequiredForCreateAccount (){
        return true;
    }
    public static boolean emailRequiredForLogin (){
        return true;
    }
    public static boolean nameRequiredForCreateAccount (){
        return true;
    }
    public static boolean nameRequiredForLogin (){
        return false;
    }

}
