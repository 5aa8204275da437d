package com.pelrora.main_function.home;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import cn.jpush.android.api.TagAliasCallback;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.view.recyclerView.XRecyclerView;
import java.util.Set;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeFragment extends Fragment implements IRegisterIOTCListener, CameraBindDataSendListener,
        View.OnClickListener,  XRecyclerView.LoadingListener, DeviceConnectThreadManger.OnSetCameraParamListener,
        MyShakeListener.OnShakeListener {

    MainActivity mMainActivity;
    private Runnable setAliasAndTagsRunnable;
    MyHandler handler;
    CameraListAdapterV2 listAdapter;

    /**
     * 设置报警的超时显示
     */
    class AlarmEnableTimeoutRunnable implements Runnable {
        private MyCamera camera = null;

        private boolean isResetButton = true;

        public AlarmEnableTimeoutRunnable(MyCamera camera) {
            this.camera = camera;
        }

        public AlarmEnableTimeoutRunnable(MyCamera camera, boolean isResetButton) {
            this.camera = camera;
            this.isResetButton = isResetButton;
        }


        /**
         * An empty UID falls back to the IMEI. A null camera gives an empty string, but run()
         * dereferences the camera with no such check.
         */
        public String getUid() {
            if (camera != null) {
                if (!camera.getUID().equals("")) {
                    return camera.getUID();
                } else {
                    return camera.getImei();
                }
            } else {
                return "";
            }
        }

        /**
         * When the reply doesn't arrive in time, the switch is flipped back: an alarm state of 0
         * becomes 1, and any other value becomes 0. The last alarm state is set to match.
         */
        public void run() {
            if (isResetButton) {
                int newAlarmState = camera.getAlarmState() == 0 ? 1 : 0;
                camera.setAlarmState(newAlarmState);
                //设置lastAlarmState
                camera.setLastAlarmState(newAlarmState);

            }
            // 控制超时状态
            camera.setAlarmSetTimeout(true);
            // The setting flag is cleared and the timeout flag is set, so the adapter redraws the
            // item as timed out rather than pending.
            camera.setAlarmStateSetting(false);

            listAdapter.notifyDataSetChanged();
            Log.i("HomeFragment", camera.getUID() + " ,报警开关命令接收超时");
        }

    }

    /**
     * 设置别名和标签任务
     */
    private class JpushSetThread extends Thread {
        // 为 true 时失败后不再重试
        private boolean isStop = false;

        public JpushSetThread() {
            isStop = false;
        }

        @Override
        public void run() {
            super.run();
            // The alias is passed as an empty string, so only the selected tags are meant to be
            // set.
            JPushUtil.getInstance().setAliasAndTags(mMainActivity, "",
                    JPushUtil.getInstance().getTagSelect(mMainActivity),
                    new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Log.i("HomeFragment", "set tag result is:" + i);
                            OperateLog.i("HomeFragment", "setAliasAndTags set tag result is:" + i);
                            // Retry only while isStop is false and the result code is non-zero.
                            // Any zero result, or any result once stopped, posts message 1037
                            // instead.
                            if (!isStop && i != 0) {
                                // The pending retry is removed before a new one is posted, so
                                // repeated failures keep at most one retry queued, 3000 ms after
                                // the latest failure.
                                handler.removeCallbacks(setAliasAndTagsRunnable);
                                handler.postDelayed(setAliasAndTagsRunnable, 3 * 1000);
                            }else{
                                Message message = handler.obtainMessage();
                                message.what = 1037;
                                handler.sendMessage(message);
                            }
                        }

                    });

            // The latest notification number is set right after the tag request is issued. It does
            // not wait for the callback.
            JPushUtil.getInstance().setLatestNotificationNumber(mMainActivity.getApplicationContext(), 5);
        }
    }
}
