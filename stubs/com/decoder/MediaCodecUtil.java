/*
 * Stand-in for the vendor's hardware-decoder helper (com.decoder), written from the app's callers
 * (MonitorMediacodec, HomeFragment, GeneralSettingActivity, CallLiveActivity, PartAlarmActivity).
 * isSupportMediaCodec asks the framework's codec list for an H.264 ("video/avc") decoder; where
 * the list has none (as on a host without codecs) the answer is false.
 */
package com.decoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecUtil {

	private static final String MIME_H264 = "video/avc";

	public static boolean isSupportMediaCodec() {
		try {
			MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
			for (MediaCodecInfo info : infos) {
				if (info.isEncoder()) {
					continue;
				}
				for (String type : info.getSupportedTypes()) {
					if (MIME_H264.equalsIgnoreCase(type)) {
						return true;
					}
				}
			}
		} catch (RuntimeException e) {
			// no codec list on this host
		}
		return false;
	}
}
