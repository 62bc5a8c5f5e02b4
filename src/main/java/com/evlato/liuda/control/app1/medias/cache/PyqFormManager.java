/*
 * Keeps one shared copy of a form's values and compares them with a PyqDetailData to tell whether
 * the user edited anything. The values are an account ID, a follower count, a follower screenshot
 * and a QR code image, a post price, name, company and position text, and several type and status
 * codes. Callers fill it through setters, compare with isUnchanged and clear it with reset(). It
 * also holds a list of StringListener objects. notifyListeners sends each of them a fixed message,
 * and no setter calls it, so callers must notify after changing values.
 */
package com.evlato.liuda.control.app1.medias.cache;

import android.util.Log;

import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.PyqDetailData;
import com.evlato.liuda.model.common.ImageData;

import java.util.ArrayList;
import java.util.List;

public class PyqFormManager {

    // 微信号
    private String platId;

    // 粉丝数
    private long followers;

    // 粉丝截图
    private ImageData fanspic;

    // 二维码
    private ImageData qrcode;

    // 价格
    private long postPrice;

    private String realName;

    private String company;
    private String position;

    private int type;

    private String status;

    private String region;

    private String subType;

    private String mediaClass;

    private String extra;

    /**
     * Registered observers in insertion order; addListener keeps duplicates out.
     */
    private List<StringListener> listeners;

    /**
     * Created eagerly when the class loads, so getInstance() returns this object without entering
     * its locked block.
     */
    private static PyqFormManager instance = new PyqFormManager();

    private PyqFormManager() {
        listeners = new ArrayList<>();

        platId = "";
        followers = 0;
        fanspic = null;
        qrcode = null;
        postPrice = 0;
        realName = "";
        company = "";
        position = "";
        type = 0;
        // Not every default is empty: status and subType start as the string "0" and extra as the
        // string "null". reset() sets the same values.
        status = "0";
        region = "";
        subType = "0";
        mediaClass = "";
        extra = "null";
    }

    /**
     * Uses contains, so a listener already present by equals is not added a second time.
     */
    public void addListener(StringListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Walks the listeners in registration order and skips null entries. Each one gets the same
     * fixed message, not the name of the changed field.
     */
    public void notifyListeners() {
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings("pyqform change");
            }
        }
    }


    /**
     * Restores exactly the constructor's values but leaves the listener list as it is.
     */
    public void reset() {
        platId = "";
        followers = 0;
        fanspic = null;
        qrcode = null;
        postPrice = 0;
        realName = "";
        company = "";
        position = "";
        type = 0;
        status = "0";
        region = "";
        subType = "0";
        mediaClass = "";
        extra = "null";
    }

    /**
     * Returns true only when every compared field matches data. It checks account ID, follower
     * count, follower screenshot, QR code, post price, real name, company, position, region and
     * media class, in that order, and stops at the first difference. type, status, subType and
     * extra are never compared. Each image is compared only when it is cached, so the same tail of
     * checks appears in four branches, one for each null or non-null combination of the two
     * images.
     */
    public boolean isUnchanged(PyqDetailData data) {
        boolean isUnChanged = false;

        if (!platId.equals(data.getPlatid())) {
            Log.d("PyqFormManager", "微信号改变了");
        } else if (followers != data.getFollowers_count()) {
            Log.d("PyqFormManager", "粉丝数改变了");
        } else if (fanspic != null) {
            if (!fanspic.equals(data.getFanspic())) {
                Log.d("PyqFormManager", "粉丝截图改变了");
            } else if (qrcode != null) {
                if (!qrcode.equals(data.getQrcode())) {
                    Log.d("PyqFormManager", "二维码截图改变了");
                } else if (postPrice != data.getPostprice()) {
                    Log.d("PyqFormManager", "转发价格改变了");
                } else if (!realName.equals(data.getRealname())) {
                    Log.d("PyqFormManager", "");
                } else if (!company.equals(data.getCompany())) {
                    Log.d("PyqFormManager", "");
                } else if (!position.equals(data.getPosition())) {
                    Log.d("PyqFormManager", "");
                } else if (!region.equals(data.getRegion())) {
                    Log.d("PyqFormManager", "");
                } else if (!mediaClass.equals(data.getMediaclass())) {
                    Log.d("PyqFormManager", "");
                } else {
                    isUnChanged = true;
                    Log.d("PyqFormManager", "review info not change");
                }
            } else if (postPrice != data.getPostprice()) {
                Log.d("PyqFormManager", "转发价格改变了");
            } else if (!realName.equals(data.getRealname())) {
                Log.d("PyqFormManager", "");
            } else if (!company.equals(data.getCompany())) {
                Log.d("PyqFormManager", "");
            } else if (!position.equals(data.getPosition())) {
                Log.d("PyqFormManager", "");
            } else if (!region.equals(data.getRegion())) {
                Log.d("PyqFormManager", "");
            } else if (!mediaClass.equals(data.getMediaclass())) {
                Log.d("PyqFormManager", "");
            } else {
                isUnChanged = true;
                Log.d("PyqFormManager", "review info not change");
            }
        } else if (qrcode != null) {
            if (!qrcode.equals(data.getQrcode())) {
                Log.d("PyqFormManager", "二维码截图改变了");
            } else if (postPrice != data.getPostprice()) {
                Log.d("PyqFormManager", "转发价格改变了");
            } else if (!realName.equals(data.getRealname())) {
                Log.d("PyqFormManager", "");
            } else if (!company.equals(data.getCompany())) {
                Log.d("PyqFormManager", "");
            } else if (!position.equals(data.getPosition())) {
                Log.d("PyqFormManager", "");
            } else if (!region.equals(data.getRegion())) {
                Log.d("PyqFormManager", "");
            } else if (!mediaClass.equals(data.getMediaclass())) {
                Log.d("PyqFormManager", "");
            } else {
                isUnChanged = true;
                Log.d("PyqFormManager", "review info not change");
            }
        } else if (postPrice != data.getPostprice()) {
            Log.d("PyqFormManager", "转发价格改变了");
        } else if (!realName.equals(data.getRealname())) {
            Log.d("PyqFormManager", "");
        } else if (!company.equals(data.getCompany())) {
            Log.d("PyqFormManager", "");
        } else if (!position.equals(data.getPosition())) {
            Log.d("PyqFormManager", "");
        } else if (!region.equals(data.getRegion())) {
            Log.d("PyqFormManager", "");
        } else if (!mediaClass.equals(data.getMediaclass())) {
            Log.d("PyqFormManager", "");
        } else {
            Log.d("PyqFormManager", "review info not change");
            isUnChanged = true;
        }


        return isUnChanged;
    }

    /**
     * Returns the eagerly created instance; the locked block would create one only if the field
     * were null.
     */
    public static PyqFormManager getInstance() {
        if (instance == null) {
            synchronized (PyqFormManager.class) {
                if (instance == null) {
                    instance = new PyqFormManager();
                }
            }
        }
        return instance;
    }


    public String getPlatId() {
        return platId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public long getFollowers() {
        return followers;
    }

    public void setFollowers(long followers) {
        this.followers = followers;
    }

    public ImageData getFanspic() {
        return fanspic;
    }

    public void setFanspic(ImageData fanspic) {
        this.fanspic = fanspic;
    }

    public ImageData getQrcode() {
        return qrcode;
    }

    public void setQrcode(ImageData qrcode) {
        this.qrcode = qrcode;
    }

    public long getPostPrice() {
        return postPrice;
    }

    public void setPostPrice(long postPrice) {
        this.postPrice = postPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getMediaClass() {
        return mediaClass;
    }

    public void setMediaClass(String mediaClass) {
        this.mediaClass = mediaClass;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
