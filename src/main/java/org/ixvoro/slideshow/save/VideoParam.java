/*
 * Builds one shared set of H.264 encoding settings: a fixed bit rate, key-frame interval and
 * output path, plus static frame size, frame rate and duration that callers may change.
 * getInstance creates the object lazily with double-checked locking. The constructor scans the
 * device's codecs and throws UnsupportedOperationException if no encoder accepts the AVC MIME
 * type.
 */
package org.ixvoro.slideshow.save;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Environment;

public class VideoParam {
	public static final String TAG = "VideoParam";
	public static final boolean DEBUG = false;
	public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static final String OUTPUT = SDCARD + "/1Test_720x720_4.mp4";
	public static final String MIME = "video/avc";
	/**
	 * 4*1024*1024 = 4194304 bits per second.
	 */
	public static final int BPS = 4*1024*1024;
	public static final int IFI = 1;
	public static int VIDEO_WIDTH = 720;
	public static int VIDEO_HEIGHT = 720;
	public static int FPS = 25;
	public static int duration = 0;
	public static int ImageIconSize = 100;
	
	public final String mMime;
	public final int mBps;
	public final int mIfi;
	public final String mOutput;

	/**
	 * Volatile so a thread passing the unlocked null check in getInstance sees a fully built
	 * object.
	 */
	public static volatile VideoParam sInstance = null;
	public static final Object sSyncObj = new Object();
	public static VideoParam getInstance() {
		if (sInstance == null) {
			synchronized(sSyncObj) {
				if (sInstance == null) {
					sInstance = new VideoParam();
				}
			}
		}
		return sInstance;
	}
	public VideoParam() {
		mBps = BPS;
		mIfi = IFI;
		mOutput = OUTPUT;
		String codecMIME = null;
		int codecCounts = MediaCodecList.getCodecCount();
		// find an encoder that supports the AVC type
		for (int i = 0; i < codecCounts; i++) {
			MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(i);
			if (codec.isEncoder()) {
				for (String type : codec.getSupportedTypes()) {
					if (MIME.equals(type)) {
						// Only an exact match assigns, so a found value always equals MIME.
						codecMIME = type;
					}
				}
			}
		}
		if (codecMIME == null) {
			throw new UnsupportedOperationException(String.format("Not support MIME: %s", MIME));
		}
		mMime = codecMIME;
	}
}
