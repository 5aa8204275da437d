/*
 * Builds and posts big-picture alarm notifications from JPush bundles. showNotification picks a
 * notification ID and loads the photo URL with Glide. It copies the bitmap, overlays a play icon
 * when the extras JSON carries a videoUrl, stores the bitmaps in the bundle and hands the bundle
 * to postVideoNotification. That method reads the message and the camera's notify mode, configures
 * the shared builder field or an Android O channel, attaches a tap intent to
 * JpushVideoPlayActivity, and posts. updateNotificationData reuses that builder to re-post an ID
 * with new images, so it only has an effect after a post.
 */
package com.pelrora.jpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvilix.camera.R;
import com.pelrora.utils.SharedPreferencesUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:ROM定制通知栏
 */
public class CustomNotificationUtil {


    private Context mContext;
    /**
     * Builder from the latest postVideoNotification call; it stays null until then and is replaced
     * on every post.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private Random random;

    public CustomNotificationUtil(Context context) {
        // Storing the application context avoids holding on to the possibly shorter-lived context
        // passed in.
        mContext = context.getApplicationContext();
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //兼容 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registers channel "1" on Android O and above; the per-notification channels created
            // in postVideoNotification are separate from it.
            NotificationChannel mChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        random = new Random();
    }

    /**
     * Re-posts under notificationId using the builder from the last postVideoNotification. It
     * swaps in the bundle's "alarm_bitmap_src" large icon and "alarm_bitmap" big picture when they
     * are present, and does nothing if no builder exists yet.
     */
    public void updateNotificationData(int notificationId, Bundle bundle) {
        if (builder != null) {
            Bitmap alart_bitmap = null;
            Bitmap alart_bitmap_src = null;
            if (bundle != null) {
                 alart_bitmap = bundle.getParcelable("alarm_bitmap");
                 alart_bitmap_src = bundle.getParcelable("alarm_bitmap_src");
            }
            if (alart_bitmap_src != null) {
                builder.setLargeIcon(alart_bitmap_src);
            }


            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            // Without a new big picture, the builder keeps whatever style it already had.
            if (alart_bitmap != null) {
                bigPictureStyle.bigPicture(alart_bitmap);
                builder.setStyle(bigPictureStyle);
            }

            Log.e("lmj", "发送通知--------------------------111");
            // Posting with an existing ID replaces that notification instead of adding a new one.
            notificationManager.notify(notificationId, builder.build());
            // Both bundle bitmaps are recycled after posting, so the caller must not draw or reuse
            // them afterwards.
            if (alart_bitmap != null) {
                if (!alart_bitmap.isRecycled()) {
                    alart_bitmap.recycle();
                }
            }
            if (alart_bitmap_src != null) {
                if (!alart_bitmap_src.isRecycled()) {
                    alart_bitmap_src.recycle();
                }
            }

        }

    }

    /**
     * Builds a new notification from the bundle and posts it under notificationId. Missing keys
     * fall back to empty strings and null bitmaps.
     */
    public void postVideoNotification(int notificationId, Bundle bundle) {
        String message = "";
        String extras = "";
        String alert = "";
        Bitmap alart_bitmap = null;
        Bitmap alart_bitmap_src = null;
        if (bundle != null) {
            // getString with a default returns "" for a missing or null value, so the contains and
            // substring checks below never see null.
            message = bundle.getString(JPushInterface.EXTRA_MESSAGE, "");
            extras = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
            alert = bundle.getString(JPushInterface.EXTRA_ALERT, "");
            alart_bitmap = bundle.getParcelable("alarm_bitmap");
            alart_bitmap_src = bundle.getParcelable("alarm_bitmap_src");
        }


        // The default screenshot drawable is decoded on each call as the fallback big picture,
        // then recycled at the end.
        Bitmap bitmap_logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_screenshot_default);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        if (alart_bitmap != null) {
            bigPictureStyle.bigPicture(alart_bitmap);
        }else {
            bigPictureStyle.bigPicture(bitmap_logo);
        }


        // Each notification gets its own channel, named by its notification ID (created below); the
        // support library 25 builder takes no channel ID.
        builder = new NotificationCompat.Builder(mContext);

        // The camera ID is the text between the first "(" and the first ")" of the alert, so
        // "Motion (C01)" gives "C01". The "(" must come before the ")", or substring throws. An
        // alert without both characters gets full defaults and no per-ID channel.
        if (alert.contains("(") && alert.contains(")")) {
            String cameraid = alert.substring(alert.indexOf("(") + 1, alert.indexOf(")"));
            // notify_mode is stored per camera ID and defaults to 1. A value of 1 selects sound
            // and vibration; any other value selects a quiet notification.
            int notify_mode = (int) SharedPreferencesUtil.getData(mContext, cameraid, "notify_mode", 1);
            if (notify_mode == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android O and above, sound and vibration come from the channel, so only
                    // the channel differs by mode. Below O, the builder defaults carry the same
                    // choice.
                    createNotificationChannel(true, true, String.valueOf(notificationId), mContext.getString(com.tutk.IOTC.R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                } else {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                }
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Low importance with sound and vibration off; below O, only the default
                    // lights are requested.
                    createNotificationChannel(false, false, String.valueOf(notificationId), mContext.getString(com.tutk.IOTC.R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                } else {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                }
            }
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(mContext.getString(com.tutk.IOTC.R.string.app_name));
        builder.setTicker(message);
        builder.setContentText(message);
        builder.setShowWhen(true);

        if (alart_bitmap_src != null) {
            builder.setLargeIcon(alart_bitmap_src);
        }
        builder.setStyle(bigPictureStyle);


        builder.setAutoCancel(true);
        Intent intent = new Intent(mContext, JpushVideoPlayActivity.class);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        // Using notificationId as the request code keeps each notification's PendingIntent
        // distinct. With FLAG_UPDATE_CURRENT, a reused code would overwrite the extras of the
        // earlier intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Log.i("JPush", "notificationId:" + notificationId);
        notificationManager.notify(notificationId, builder.build());
        // When showNotification stored the same bitmap under both keys, the isRecycled check skips
        // the second recycle.
        if (alart_bitmap != null) {
            if (!alart_bitmap.isRecycled()) {
                alart_bitmap.recycle();
            }
        }
        if (alart_bitmap_src != null) {
            if (!alart_bitmap_src.isRecycled()) {
                alart_bitmap_src.recycle();
            }
        }
        if (bitmap_logo != null) {
            if (!bitmap_logo.isRecycled()) {
                bitmap_logo.recycle();
            }
        }
    }

    /**
     * Loads photo_url asynchronously and posts only once the image arrives. The bundle must be
     * non-null, because its extras are read in the callback.
     */
    public void showNotification(String photo_url, final Bundle bundle) {
        /**
         * 获取通知唯一标识NOTIFYID
         */
        if (random == null) {
            random = new Random();
        }
        int randomOffset = random.nextInt(10000);

        // The ID is the low 32 bits of the current time plus 0 to 9999. It can be negative, and
        // the offset makes two calls in the same millisecond unlikely to collide.
        final int NOTIFYID = (int) System.currentTimeMillis() + randomOffset;

        /**
         * 获取图片
         */
        Glide.with(mContext).load(photo_url)
                .asBitmap()
                .placeholder(R.drawable.home_screenshot_default)
                .error(R.drawable.home_screenshot_default)
                .into(new SimpleTarget<Bitmap>() {

                    // Only the success callback is overridden, so a failed load posts no
                    // notification.
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Glide keeps the loaded bitmap cached, so a copy is posted and recycled instead.
                        bitmap = bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;


                        if (bitmap != null) {

                            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA, "");

                            String videoUrl = "";

                            // Invalid JSON or a missing "videoUrl" key throws JSONException, which
                            // is caught; videoUrl then stays empty and the plain image is used.
                            try {
                                JSONObject jsonObject = new JSONObject(extras);
                                if (jsonObject.length() > 0) {
                                    videoUrl = jsonObject.getString("videoUrl");
                                }
                            } catch (JSONException e) {

                            }

                            /**
                             * 拼接大图
                             */
                            if (!TextUtils.isEmpty(videoUrl)) {

                                Bitmap videoBit = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(videoBit);
                                canvas.drawBitmap(bitmap, new Matrix(), null);
                                Drawable d = mContext.getResources().getDrawable(R.drawable.icon_jpush_play);
                                // The play icon is a centred square a quarter of the image width
                                // wide. For 800x600, left is 100 and the bounds run from 300,200
                                // to 500,400.
                                int left = bitmap.getWidth() / 8;
                                d.setBounds(bitmap.getWidth() / 2 - left, bitmap.getHeight() / 2 - left, bitmap.getWidth() / 2 + left, bitmap.getHeight() / 2 + left);
                                d.draw(canvas);

                                if (bundle != null) {
                                    // The unmarked copy becomes the large icon and the overlaid
                                    // image becomes the big picture.
                                    bundle.putParcelable("alarm_bitmap_src", bitmap);
                                    bundle.putParcelable("alarm_bitmap", videoBit);
                                }
                            } else {
                                if (bundle != null) {
                                    bundle.putParcelable("alarm_bitmap_src", bitmap);
                                    // Without a video, both keys hold the same bitmap.
                                    bundle.putParcelable("alarm_bitmap", bitmap);
                                }
                            }

                            try {
                                // Any exception from posting is caught and dropped, leaving no
                                // notification and no error.
                                postVideoNotification(NOTIFYID, bundle);
                            } catch (Exception e) {

                            }
                        }


                    }


                });

    }
    /**
     * Registers a channel with the given ID and importance, with lights always on. Vibration
     * follows vibrationEnable, and a null sound mutes the channel when soundEnable is false. It
     * must only run on Android O and above, which the caller in this class checks first.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(boolean vibrationEnable, boolean soundEnable, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableVibration(vibrationEnable);
        channel.enableLights(true);
        if (!soundEnable) {
            channel.setSound(null, null);
        }
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

}
