/*
 * Rebuilds VideoMediaItem instances by handing the Parcel to the item's Parcel constructor, and
 * supplies correctly typed arrays for Android's Parcelable machinery.
 */
package d.a.e.r.scan;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * {@link Parcelable.Creator}的实现类
 */
public final class VideoMediaItemCreator implements Parcelable.Creator<VideoMediaItem> {
	@Override
	public VideoMediaItem createFromParcel(final Parcel source) {
		return new VideoMediaItem(source);
	}

	@Override
	public VideoMediaItem[] newArray(final int size) {
		return new VideoMediaItem[size];
	}
}
