package com.evlato.liuda.control;

/**
 * holds app wide string values: the mobile number, password and verification code typed on the
 * login, register and reset-password screens
 */
public class AppInfo {
    /**
     * Created eagerly; getInstance never needs to build another.
     */
    private static AppInfo INSTANCE=new AppInfo();

    /**
     * Plain value holder with no synchronization; values are whatever the setters last stored.
     */
    private String mobile;
    private String password;
    private String vcode;

    /**
     * get the single instance
     * @return the instance of app info
     */
    public static AppInfo getInstance(){
        if(INSTANCE==null){
            synchronized (AppInfo.class){
                if(INSTANCE==null){
                    INSTANCE=new AppInfo();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * private constructor
     */
    private AppInfo(){
        // Values start as empty strings, so reads before any setter get "" rather than null.
        mobile="";
        password="";
        vcode="";
    }

    /**
     * get mobile number
     * @return the mobile number
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * set mobile number
     * @param mobile the mobile number
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * get password
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * set password
     * @param password the password
     */
    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * get verification code
     * @return the verification code
     */
    public String getVcode() {
        return vcode;
    }

    /**
     * set verification code
     * @param vcode the verification code
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
