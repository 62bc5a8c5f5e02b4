package com.evlato.liuda.control;

/**
 * holds app wide string values
 */
public class AppInfo {
    /**
     * Created eagerly; getInstance never needs to build another.
     */
    private static AppInfo INSTANCE=new AppInfo();

    /**
     * Plain value holder with no synchronization; values are whatever the setters last stored.
     */
    private String appVersion;
    private String channel;
    private String deviceId;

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
        appVersion="";
        channel="";
        deviceId="";
    }

    /**
     * get app version
     * @return the version
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * set app version
     * @param appVersion the version code
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * get channel
     * @return the channel code
     */
    public String getChannel() {
        return channel;
    }

    /**
     * set channel
     * @param channel the channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }


    /**
     * get device id
     * @return the device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * set device id
     * @param deviceId the device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
