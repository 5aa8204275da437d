/*
 * Plays one local video file whose path comes from the launching intent, with play/pause, a seek
 * bar, a mute toggle, sharing and deletion. The VideoView does the playback. A Timer reads the
 * position every 500 ms and posts it to a Handler, which updates the seek bar and the elapsed and
 * remaining time labels on the Handler's thread. mMediaState records whether playback is stopped,
 * playing or paused; onClick, onResume and the completion listener read or set it. onPause
 * releases the player and remembers the position, and onResume reopens the same path and restores
 * it.
 */
package com.pelrora.main_function.media;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Created in the instance initializer at the end of the class, so it exists before onCreate
	 * and is bound to the looper of the thread that constructs the activity.
	 */
	private Handler handler;

	private RelativeLayout title;
	private TextView title_name;
	private ImageView iv_left;

	private VideoView videoView;
	private LinearLayout ll_timer;
	private ImageView iv_play;
	private TextView play_time;
	private TextView all_time;
	private SeekBar seekBar;
	private ImageView iv_rotation, iv_voice, iv_golive, iv_share, iv_defgault;
	private LinearLayout ll_loading;
	private ImageView loading_icon;
	private TextView loading_text;
	
	private AnimationDrawable animation;

	private MySeekBarListener mMySeekBarListener;
	private DisplayImageOptions option;

	private ImageView iv_delete;
	private LinearLayout ll_tip_ablum;
	private ImageView iv_tip_saveto_ablum;
	private TextView tv_enter_ablum;
	private TextView tv_type_tip;
	private ScrollView sv_content;
	private String videoPath;
	private String videoPhotoPath;
	/**
	 * Set by the timer task from getDuration. It is the seek bar maximum and is used to work out
	 * the remaining time label.
	 */
	private int videoLength;	//视频总长度
	private boolean isMute;

	private final int MEDIA_STATE_STOPPED = 0; // 停止状态
	private final int MEDIA_STATE_PLAYING = 1; // 播放状态
	private final int MEDIA_STATE_PAUSED = 2; // 暂停状态
	private final int MEDIA_STATE_OPENING = 3;

	/**
	 * Decides both the play button icon and what a tap on it does. initData sets it to PLAYING
	 * once playback starts.
	 */
	private int mMediaState = MEDIA_STATE_STOPPED;
	private MediaPlayer mMediaPlayer;

	private Timer timer;
	/**
	 * Holds milliseconds when written by the timer task, and is reset to 0 when a stopped video is
	 * restarted.
	 */
	private int progress = 0;
	private boolean isUpdateProgress = true;
	private final int REFRESH_VIDEO_PROGRESS = 32;
	/**
	 * Both are set in onPause. onResume reloads the video only when isReleased is true, then
	 * clears it.
	 */
	private int lastPosition = 0;
	private boolean isReleased = false;



	/**
	 * initView must run before initData, because initData starts playback on the VideoView and
	 * sets the play icon that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_portrait_new);

		initView();
		initData();
		initEnevt();
	}

	private void initView()
	{
		mMySeekBarListener = new MySeekBarListener();
		videoView = (VideoView) findViewById(R.id.playback_monitor);
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.transparent));

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("");
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);

		iv_delete = (ImageView) findViewById(R.id.iv_right);
		iv_delete.setImageResource(R.drawable.playback_delete_btn_selector);

		ll_timer = (LinearLayout) findViewById(R.id.ll_timer);
		videoView = (VideoView) findViewById(R.id.playback_monitor);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		play_time = (TextView) findViewById(R.id.play_time);
		all_time = (TextView) findViewById(R.id.all_time);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(mMySeekBarListener);

		iv_rotation = (ImageView) findViewById(R.id.iv_rotation);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		if (isMute == true)
		{
			iv_voice.setImageResource(R.drawable.playback_voice_off);
		} else
		{
			iv_voice.setImageResource(R.drawable.playback_voice_on);
		}

		iv_golive = (ImageView) findViewById(R.id.iv_golive);
		iv_golive.setVisibility(View.GONE);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setVisibility(View.VISIBLE);

		iv_defgault = (ImageView) findViewById(R.id.iv_defgault);
		iv_defgault.setVisibility(View.GONE);

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading_icon = (ImageView) findViewById(R.id.loading_icon);
		ll_loading.setVisibility(View.GONE);
		loading_text = (TextView) findViewById(R.id.loading_text);
		loading_text.setText(LanguageUtil.getInstance().getString("public_poading") );


		// The MediaPlayer is only reachable here. It is kept for the mute button and gets the
		// current mute setting each time a video is prepared, including after onResume reloads it.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				mMediaPlayer = mp;
				if (isMute == true)
				{
					mMediaPlayer.setVolume(0.0f, 0.0f);
				} else
				{
					mMediaPlayer.setVolume(1.0f, 1.0f);
				}
			}
		});
		// At the end the elapsed label shows the full length and the remaining label shows 00:00.
		// The state becomes STOPPED, so the next play tap starts again from zero.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				stopVideoTime();

				seekBar.setProgress(videoLength);
				play_time.setText(shortformat(videoLength));
				all_time.setText(shortformat(0));

				iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
				mMediaState = MEDIA_STATE_STOPPED;
			}
		});
	}

	private void initData()
	{
		// The video and thumbnail paths come from the keys "videoPath" and "VideoPhotoPath". If
		// the intent carries no extras at all, a toast is shown and the activity closes.
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			videoPath = bundle.getString("videoPath");
			videoPhotoPath = bundle.getString("VideoPhotoPath");
			Log.i("alexlee", "本地视频路径："+videoPath);
			videoView.setVideoPath(videoPath);
			videoView.start();

			iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
			startVideoTime();
			mMediaState = MEDIA_STATE_PLAYING;
		}else{
			DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("playback_failed"));
			finish();
		}	
	}



	private void initEnevt()
	{
		iv_left.setOnClickListener(this);
		iv_voice.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		iv_play.setOnClickListener(this);
	}


	/**
	 * The player is released here, not paused, so the position is read first. mMediaPlayer is
	 * cleared because the old instance can no longer be used, and isReleased tells onResume to
	 * rebuild playback.
	 */
	@Override
	protected void onPause()
	{
		lastPosition = videoView.getCurrentPosition();	
		videoView.stopPlayback();	
		mMediaPlayer = null;
		isReleased = true;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (isReleased)
		{
			isReleased = false;
			videoView.setVideoPath(videoPath);
			// A STOPPED video starts again from the beginning, so the saved position is restored
			// only for PLAYING or PAUSED. A PAUSED video is positioned but not started, and its
			// timer stays off.
			if (mMediaState != MEDIA_STATE_STOPPED)
			{
				videoView.seekTo(lastPosition);
			}
			if (mMediaState == MEDIA_STATE_PLAYING)
			{
				videoView.start();
				startVideoTime();
			}
		}
	}

	@Override
	protected void onStop()
	{
		// onPause leaves the timer running, so it is cancelled here.
		stopVideoTime();
		super.onStop();
	}

		
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_left:
		{
			finish();
			AnimationUtils.animationRunOut(this);
			break;
		}
		case R.id.iv_play:
		{
			// The icon shows stop_icon while playing and play_icon otherwise, and each branch sets
			// it to match.
			if (mMediaState == MEDIA_STATE_PLAYING)
			{
				videoView.pause();

				iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
				mMediaState = MEDIA_STATE_PAUSED;

				stopVideoTime();
			} else if (mMediaState == MEDIA_STATE_PAUSED)
			{
				videoView.start();		
				iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
				mMediaState = MEDIA_STATE_PLAYING;

				startVideoTime();
			} else if (mMediaState == MEDIA_STATE_STOPPED)
			{
				// The completion listener swapped the labels, so here they are reset to 00:00
				// elapsed and the full length remaining.
				play_time.setText(shortformat(0));
				all_time.setText(shortformat(videoLength));
				videoView.start();
				startVideoTime();
				seekBar.setProgress(0);
				progress = 0;

				iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
				mMediaState = MEDIA_STATE_PLAYING;

			}
			break;
		}
		case R.id.iv_voice:
		{
			// Between onPause and onPrepared there is no player, so only the flag and the icon
			// change. onPrepared applies the flag when the video is reopened.
			isMute =! isMute;
			if (isMute)
			{
				iv_voice.setImageResource(R.drawable.playback_voice_off);
				if(mMediaPlayer != null)
					mMediaPlayer.setVolume(0.0f, 0.0f);
			} else
			{
				iv_voice.setImageResource(R.drawable.playback_voice_on);
				if(mMediaPlayer != null)
					mMediaPlayer.setVolume(1.0f, 1.0f);
			}
			break;
		}
		case R.id.iv_share:
		{
			shareVideo();
			break;
		}
		case R.id.iv_right:// 显示删除对话框
		{
			showDeletedialog();
			break;
		}
		}
	}

	/**
	 * 删除文件的显示确认对话框
	 */
	private void showDeletedialog()
	{
		String deleteButton = LanguageUtil.getInstance().getString("public_OK");
		
		// For the language type checked here the confirm button reads "delete" instead of "OK".
		// The other button only closes the dialog.
		if(LanguageUtil.checkLanguageType("121", this))
			deleteButton = LanguageUtil.getInstance().getString("public_delete");
		DialogUtils.creatDialog_twoButton(this,"", LanguageUtil.getInstance().getString("delete_message"),
				LanguageUtil.getInstance().getString("public_close"),
				deleteButton, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						DialogUtils.stopDialog_twoButton();
					}
				}, new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						DialogUtils.stopDialog_twoButton();
						// The video and its thumbnail are each deleted if present, then the
						// activity closes because there is nothing left to play.
						File file = new File(videoPath);
						if(file.exists())
						{
							file.delete();
						}
						File photoFile = new File(videoPhotoPath);
						if(photoFile.exists())
						{
							photoFile.delete();
						}
						finish();
						AnimationUtils.animationRunOut(PlayActivity.this);
					}
				});
	}
	/**
	 * 开启其他APP分享视频
	 */
	private void shareVideo()
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(shareIntent);
	}

	/**
	 * Only releasing the thumb has an effect. Dragging moves the bar without seeking.
	 */
	class MySeekBarListener implements SeekBar.OnSeekBarChangeListener
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			int progress = seekBar.getProgress();
			// Seeking happens only while the video is playing. When it is paused or stopped, the
			// bar keeps the dragged position but the video and the labels stay where they were.
			if (videoView != null && videoView.isPlaying())
			{
				// 进度条单位为秒，seekTo 需要毫秒
				videoView.seekTo(progress * 1000);
				Log.i("alexlee", "放手是的进度："+progress);
				play_time.setText(shortformat(progress));
				// Remaining time in seconds. With a length of 95 and the bar at 30 it shows
				// "01:05".
				int alltime = videoLength - progress;//剩余播放时间
				all_time.setText(shortformat(alltime));
			}

		}
	}

	/**
	 * Any running timer is cancelled first, so repeated calls from initData, onResume and the play
	 * button leave only one sampling task.
	 */
	private void startVideoTime()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		TimerTask task = new TimerTask()
		{
			public void run()
			{
				if (isUpdateProgress)
				{
					// Position and duration are read on the timer's background thread, and only
					// the position is handed to the Handler. Duration becomes whole seconds, so
					// 95400 ms gives 95.
					progress = videoView.getCurrentPosition();
					videoLength = videoView.getDuration()/1000;
					seekBar.setMax(videoLength);			
					Message message = handler.obtainMessage();
					Log.i("alexlee", "播放进度progress："+progress+"--->视频长度："+videoLength);
					message.what = REFRESH_VIDEO_PROGRESS;
					Bundle bundle = new Bundle();
					bundle.putInt("progress", progress);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		};
		// The first reading comes after one second, then every 500 ms, so the labels update twice
		// per second.
		timer.schedule(task, 1000, 500);
	}

	private void stopVideoTime()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 格式化时间（传过来的时间为秒）
	 */
	private String shortformat(int time)
	{
		// Takes whole seconds: 125 gives "02:05" and 7 gives "00:07". Minutes are not turned into
		// hours, so 3725 gives "62:05".
		int minute = time / 60;
		int second = time % 60;
		String timer = (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second;
		return timer;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels the timer once more in case onResume restarted it after the last onStop.
		stopVideoTime();
	}

	{
		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				Bundle bundle = msg.getData();
				switch (msg.what)
				{
				case REFRESH_VIDEO_PROGRESS:
				{
					// The position arrives in milliseconds and is shown in seconds, so 30500
					// becomes 30 on the bar and "00:30" in the elapsed label.
					int currentPositionage = bundle.getInt("progress") / 1000;
					seekBar.setProgress(currentPositionage);
					// Once playback passes its first second the placeholder image is hidden.
					// initView already hides it at start.
					if(currentPositionage > 0)
						iv_defgault.setVisibility(View.GONE);
					play_time.setText(shortformat(currentPositionage));
					// Remaining time is the length minus the elapsed seconds. With videoLength 125
					// and position 30 it is 95, shown as "01:35".
					int alltime = videoLength - currentPositionage;//剩余播放时间
					all_time.setText(shortformat(alltime));
					break;
				}
				}
			}
		};
	}
}
