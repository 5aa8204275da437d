/*
 * Stand-in for the vendor's native media library ("native-lib") behind com.android.talrator.FFmpeg,
 * which is not in the project: without it FFmpeg's native methods throw UnsatisfiedLinkError. The
 * host (Robolectric) puts this class in place of those natives, as its properties name it
 * (src/test/resources/robolectric.properties, key "shadows"). The app calls one native only:
 * convertVideo, which here copies the downloaded clip as it is (no remuxing) and answers 0, or -1
 * when the clip can't be read or written.
 */
package com.android.talrator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Implements(value = FFmpeg.class, isInAndroidSdk = false)
public class ShadowFFmpeg {

	@Implementation
	protected static int convertVideo(String in_filename, String out_filename) {
		try {
			Files.copy(Paths.get(in_filename), Paths.get(out_filename), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
}
