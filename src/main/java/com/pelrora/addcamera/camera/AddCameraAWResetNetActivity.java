/*
 * Sends the chosen Wi-Fi SSID and password to a camera over a TCP socket at the camera's hotspot
 * address, then returns to MainActivity once the send has finished. initData reads the device and
 * network extras and prepares a MyCamera. For add ways in the 11X group it schedules
 * socketConnection one second later, and the reset button schedules the same call after a failure.
 * socketConnection first calls release, then runs MyAsyncTask, which builds and writes the packet
 * off the main thread and reports a status string back through onProgressUpdate on the UI thread.
 * The task and socket fields are shared between those threads, and release cancels and closes
 * them; onDestroy also runs it.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvilix.camera.R;
import com.pelrora.bean.Config;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.LanguageUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 添加摄像头
 *
 */

public class AddCameraAWResetNetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bind_note, bt_voice;
    private ImageView iv_binding, iv_bindfail, iv_left, iv_right;
    private String wifi_ssid, mDev_IMEI;
    private Button bt_reset;
    private String wifi_pass;
    private MyCamera mCamera;
    private String devUID, devUUID;
    private String nick_name;
    private int capabilities;
    private String hotspots_ip;
    /**
     * Both are used from two threads: the task is started and cancelled on the UI thread, while
     * socket is assigned inside doInBackground and closed by release on the UI thread.
     */
    private MyAsyncTask myAsyncTask;
    private Socket socket;
    private TextView title_name;
    /**
     * Only read from the extras and handed on to AddCameraSelectWifiActivity when the task reports
     * a status other than OK or FAIL.
     */
    private boolean isResetWifi;
    private String mAddWay = "";

    /**
     * Created along with the activity on the main thread, so the delayed runnables it posts call
     * socketConnection on the UI thread; onDestroy clears them.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_binding);
        initView();
        initEvents();
        initData();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("common_check_network"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        tv_bind_note = (TextView) findViewById(R.id.tv_bind_note);
        tv_bind_note.setText(getString(R.string.configuring_network));
        iv_bindfail = (ImageView) findViewById(R.id.iv_bindfail);
        iv_binding = (ImageView) findViewById(R.id.iv_binding);
        bt_voice = (TextView) findViewById(R.id.bt_voice);
        bt_voice.setText(LanguageUtil.getInstance().getString("heard_pwd_error"));
        bt_voice.setVisibility(View.GONE);
        bt_reset = (Button) findViewById(R.id.bt_reset);
        bt_reset.setText(getString(R.string.reset_net));
    }


    private void initEvents() {
        bt_reset.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        bt_voice.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            devUUID = bundle.getString("dev_uuid", "");
            devUID = bundle.getString("dev_uid", "");
            mDev_IMEI = bundle.getString("dev_imei");
            nick_name = bundle.getString("nick_name");
            wifi_ssid = bundle.getString("wifi_ssid");
            wifi_pass = bundle.getString("wifi_pass");
            capabilities = bundle.getInt("capabilities");
            hotspots_ip = bundle.getString("hotspots_ip");
            mAddWay = bundle.getString("add_way");
            isResetWifi = bundle.getBoolean("isResetWifi");
        }
        Log.i("AddCamera", "wifi_ssid:" + wifi_ssid + " ,hotspots_ip:" + hotspots_ip);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.add_camera_binding_08_icon, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        Glide.with(this).load(R.drawable.add_camera_binding_011_icon_net).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_binding);
        // devUID must have at least 20 characters here, or substring throws
        // StringIndexOutOfBoundsException; the camera's name below uses its first 6.
        if (mCamera == null) {
            mCamera = new MyCamera(this, "Camera", devUID.substring(0, 20), Config.CAMERA_USERNAME, Config.CAMERA_PASSWORD);
        }
        mCamera.setName(devUID.substring(0, 6));
        mCamera.setIsShare("1");
        mCamera.setIsDeviceNameSetSuccess(false);
        mCamera.setIsTimeZoneSetSuccess(false);
        mCamera.setIsAppInfoSetSuccess(false);
        // Only add ways in the 11X group start sending automatically, after a one-second delay;
        // for other add ways nothing is sent until bt_reset is tapped.
        if (DeviceTypeUtils.isContainInCameraGroupList11X(mAddWay)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    socketConnection(wifi_ssid, wifi_pass);
                }
            }, 1000L);
        }
    }

    private void socketConnection(String ssid, String password) {
        // Cancels a still-running earlier task and closes any earlier socket, so a retry does not
        // leave the previous connection open.
        release();
        myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute(ssid, password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reset:
                // Puts the screen back into its in-progress state before retrying with the same
                // SSID and password after one second.
                bt_reset.setVisibility(View.INVISIBLE);
                tv_bind_note.setText(getString(R.string.configuring_network));
                iv_binding.setVisibility(View.VISIBLE);
                iv_binding.setImageResource(R.drawable.add_camera_binding_011_icon_net);
                iv_bindfail.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        socketConnection(wifi_ssid, wifi_pass);
                    }
                }, 1000);
                break;
            case R.id.iv_left:
                goBack();
                break;
        }
    }

    private void goBack() {
        Intent intent = new Intent();
        intent.setClass(AddCameraAWResetNetActivity.this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        MainActivity.isEnterApp = true;
        finish();
        AnimationUtils.animationRunOut(AddCameraAWResetNetActivity.this);
    }

    private void release() {
        // cancel(true) interrupts the worker thread, which ends its ten-second sleep early;
        // onProgressUpdate then drops the OK that the task still publishes, because isCancelled is
        // true.
        if (myAsyncTask != null && myAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            myAsyncTask.cancel(true);
            myAsyncTask = null;
        }
        if (socket != null)
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning false without calling super keeps the default back handling from running,
            // since goBack already finishes the activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and removing pending runnables stops a delayed socketConnection from
        // running after the activity is destroyed.
        release();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Parameters are the SSID, then the password; progress values are status codes: "1" empty
     * SSID, "2" SSID or password over 32 bytes, "OK" packet written, "FAIL" socket error.
     */
    class MyAsyncTask extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String ssid = params[0];
            String pass = params[1];
            // An empty SSID reports "1" but does not return, so the packet is still built and
            // sent.
            if (ssid.length() == 0)
                publishProgress("1");
            // The buffer starts zero-filled, so shorter strings are padded with zeros: SSID "Home"
            // fills bytes 0 to 3 and leaves 4 to 31 at zero, and byte 64 and bytes 66 to 75 are
            // never written.
            byte[] send_bytes = new byte[76];
            try {
                byte[] ssids = ssid.getBytes();
                byte[] passs = pass.getBytes();
                // The limit counts encoded bytes in the platform default charset, not characters,
                // and it keeps each field inside its 32-byte slot so that the copies below never
                // overlap or overrun.
                if (ssids.length > 32 || passs.length > 32) {
                    publishProgress("2");
                    return null;
                }
                int capabilities = AddCameraAWResetNetActivity.this.capabilities;

                // packet layout: ssid at 0, password at 32, capabilities at 65
                System.arraycopy(ssids, 0, send_bytes, 0, ssids.length);
                System.arraycopy(passs, 0, send_bytes, 32, passs.length);
                // The cast keeps only the low 8 bits, so a capabilities value of 300 is sent as
                // 44.
                send_bytes[65] = (byte) capabilities;
                // Connects to port 1112 on hotspots_ip; this network work is why the send runs in
                // the background task.
                socket = new Socket(hotspots_ip, 1112);
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(send_bytes);
                outputStream.flush();
                try {
                    // Waits ten seconds after the write before reporting OK; an interrupt is only
                    // logged and still falls through to OK.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    Log.i("InterruptedException", e.getMessage());
                }
                publishProgress("OK");
            } catch (IOException e) {
                publishProgress("FAIL");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Skips updates from a cancelled task, such as the OK published after release
            // interrupts the sleep.
            if (isCancelled())
                return;
            Log.i("AddCamera", "values[0]:" + values[0]);
            if (values[0].equals("OK")) {
                goBack();
            } else if (values[0].equals("FAIL")) {
                bt_reset.setVisibility(View.VISIBLE);
                tv_bind_note.setText(getString(R.string.reset_net_error_note));
                iv_binding.setVisibility(View.GONE);
                iv_bindfail.setVisibility(View.VISIBLE);
                iv_bindfail.setImageResource(R.drawable.add_camera_binding_fail_011_icon_net);
            } else {

                // Any status other than OK and FAIL sends the user back to Wi-Fi selection; the
                // validation codes 1 and 2 first show a toast.
                if (values[0].equals("1")) {
                    Toast.makeText(AddCameraAWResetNetActivity.this, LanguageUtil.getInstance().getString("hotspot_name_empty"), Toast.LENGTH_SHORT).show();
                } else if (values[0].equals("2")) {
                    Toast.makeText(AddCameraAWResetNetActivity.this, LanguageUtil.getInstance().getString("hotspot_name_max_length"), Toast.LENGTH_SHORT).show();
                }
                // Only the device identifiers, the add way and isResetWifi are passed back, not
                // the SSID or password.
                Bundle bundle = new Bundle();
                bundle.putString("add_way", mAddWay);
                bundle.putString("dev_uid", devUID);
                bundle.putString("dev_imei", mDev_IMEI);
                bundle.putBoolean("isResetWifi", isResetWifi);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(AddCameraAWResetNetActivity.this, AddCameraSelectWifiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        }
    }
}
