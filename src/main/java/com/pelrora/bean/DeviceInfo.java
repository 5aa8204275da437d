/*
 * A mutable, Serializable record for one camera: its identity, nickname, login pair, status,
 * snapshot bitmap and path, channel and notification settings, and two counters. All three
 * constructors start the device offline with the format-SD-card tip shown, and only the widest one
 * sets deviceType, turning null into an empty string. setUID is the only setter with side effects.
 * When no snapshot path exists yet, it builds one from the UID under Urls.HOME_CAMERA_PHOTO and
 * moves a matching photo file to that path.
 */
package com.pelrora.bean;

import android.graphics.Bitmap;

import com.pelrora.Config.Urls;

import java.io.File;
import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public boolean ChangePassword;// 是否改过密
    /**
     * Both counters start at 0, and only their setters change them; nothing here increments them.
     */
    public int connect_count = 0;
    public int n_gcm_count = 0;
    public long DBID;// 数据库唯一标识号
    public String UUID;
    public String UID;// 相机的UID号
    public String NickName;// 相机的昵称
    public String Status;// 相机的状态
    public String View_Account;// 相机的用户名
    public String View_Password;// 相机的密码
    public String mSnapshotUrl;// 相机的快照地址
    /**
     * The bitmap is kept apart from mSnapshotUrl: setSnapshot doesn't touch the path, and
     * setmSnapshotUrl doesn't touch the bitmap.
     */
    public Bitmap Snapshot;
    public String deviceType;//相机的设备类型
    /**
     * Filled from the chennelIndex argument of every constructor.
     */
    public int ChannelIndex;

    public int Mode; // 相机的在线模式
    public int EventNotification;// 是否开启消息推送通知
    /**
     * False after every constructor; only setOnline changes it.
     */
    public boolean Online;

    //是否显示格式化SD卡的拔出界面
    public boolean ShowTipsForFormatSDCard;

    /**
     * Leaves mSnapshotUrl and deviceType null, so a later setUID will build a snapshot path.
     */
    public DeviceInfo(long dBID, String uUID, String nickName,
                      String uid, String view_Account,
                      String view_Password, String status, int eventNotification,
                      int chennelIndex, Bitmap snapshot) {

        DBID = dBID;
        UUID = uUID;
        NickName = nickName;
        UID = uid;
        View_Account = view_Account;
        View_Password = view_Password;
        Status = status;
        EventNotification = eventNotification;
        ChannelIndex = chennelIndex;
        Snapshot = snapshot;
        Online = false;
        ShowTipsForFormatSDCard = true;
    }

    /**
     * Same as the first constructor, but stores the snapshot path, and a non-null path stops
     * setUID from building one.
     */
    public DeviceInfo(long dBID, String uUID, String nickName,
                      String uid, String view_Account,
                      String view_Password, String status, int eventNotification,
                      int chennelIndex, Bitmap snapshot, String snapshotUrl) {
        DBID = dBID;
        UUID = uUID;
        NickName = nickName;
        UID = uid;
        View_Account = view_Account;
        View_Password = view_Password;
        Status = status;
        EventNotification = eventNotification;
        ChannelIndex = chennelIndex;
        Snapshot = snapshot;
        Online = false;
        ShowTipsForFormatSDCard = true;
        mSnapshotUrl = snapshotUrl;
    }

    /**
     * The only constructor that sets deviceType. Objects built here return "" rather than null
     * from getDeviceType until setDeviceType is called.
     */
    public DeviceInfo(long dBID, String uUID, String nickName,
                      String uid, String view_Account,
                      String view_Password, String status, int eventNotification,
                      int chennelIndex, String deviceType, Bitmap snapshot, String snapshotUrl) {
        DBID = dBID;
        UUID = uUID;
        NickName = nickName;
        UID = uid;
        View_Account = view_Account;
        View_Password = view_Password;
        Status = status;
        EventNotification = eventNotification;
        ChannelIndex = chennelIndex;
        Snapshot = snapshot;
        Online = false;
        ShowTipsForFormatSDCard = true;
        mSnapshotUrl = snapshotUrl;

        if(deviceType == null) {
            this.deviceType = "";
        }
        else {
            this.deviceType = deviceType;
        }
    }

    /**
     * Acts only when no file exists at snapshotPath. If the photo directory is missing, it is
     * created and nothing more happens, since a new directory holds no files. Otherwise, the first
     * file in listFiles order whose name contains akey is renamed to snapshotPath. For example,
     * with akey "ABC", a file "x_ABC_1.jpg" is moved to HOME_CAMERA_PHOTO + "ABC.jpg".
     */
    private void renameToSnapshot(String akey, String snapshotPath) {
        File shot = new File(snapshotPath);
        if(!shot.exists()) {
            File dir = new File(Urls.HOME_CAMERA_PHOTO);
            if(!dir.exists())
                dir.mkdirs();
            else {
                File photos[] = dir.listFiles();
                // listFiles returns null on an I/O error or when the path isn't a directory, so
                // the method stops there.
                if(photos == null) return;
                for(File photo : photos) {
                    if(photo.getName().contains(akey)) {
                        photo.renameTo(shot);
                        break;
                    }
                }
            }
        }
    }

    public long getDBID() {
        return DBID;
    }

    public void setDBID(long dBID) {
        DBID = dBID;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uUID) {
        UUID = uUID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String uid) {
        UID = uid;
        // Builds the path only once; a path already set by a constructor or by setmSnapshotUrl is
        // kept. With uid "ABC", the path becomes HOME_CAMERA_PHOTO + "ABC.jpg".
        if(uid != null && mSnapshotUrl == null) {
            mSnapshotUrl = Urls.HOME_CAMERA_PHOTO + uid + ".jpg";
            // Does its file system work on the calling thread whenever a path is built.
            this.renameToSnapshot(uid, mSnapshotUrl);
        }
    }

    public String getView_Account() {
        return View_Account;
    }

    public void setView_Account(String view_Account) {
        View_Account = view_Account;
    }

    public String getView_Password() {
        return View_Password;
    }

    public void setView_Password(String view_Password) {
        View_Password = view_Password;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getConnect_count() {
        return connect_count;
    }

    public void setConnect_count(int connect_count) {
        this.connect_count = connect_count;
    }

    public int getN_gcm_count() {
        return n_gcm_count;
    }

    public void setN_gcm_count(int n_gcm_count) {
        this.n_gcm_count = n_gcm_count;
    }

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public Bitmap getSnapshot() {
        return Snapshot;
    }

    public void setSnapshot(Bitmap snapshot) {
        Snapshot = snapshot;
    }

    public String getmSnapshotUrl() {
        return mSnapshotUrl;
    }

    /**
     * Calling this before setUID stops setUID from building a path and renaming a snapshot file.
     */
    public void setmSnapshotUrl(String mSnapshotUrl) {
        this.mSnapshotUrl = mSnapshotUrl;
    }

    public int getEventNotification() {
        return EventNotification;
    }

    public void setEventNotification(int eventNotification) {
        EventNotification = eventNotification;
    }

    public int getChannelIndex() {
        return ChannelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        ChannelIndex = channelIndex;
    }

    public boolean isChangePassword() {
        return ChangePassword;
    }

    public void setChangePassword(boolean changePassword) {
        ChangePassword = changePassword;
    }

    public boolean isOnline() {
        return Online;
    }

    public void setOnline(boolean online) {
        Online = online;
    }

    public boolean isShowTipsForFormatSDCard() {
        return ShowTipsForFormatSDCard;
    }

    public void setShowTipsForFormatSDCard(boolean showTipsForFormatSDCard) {
        ShowTipsForFormatSDCard = showTipsForFormatSDCard;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        // Unlike the widest constructor, this stores null as given.
        this.deviceType = deviceType;
    }
}
