package org.ixvoro.slideshow.save;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sticker's placement and timing that can be passed in a Parcel. stickerBmp is never written, so
 * after unparceling it is always null.
 */
public class VideoImage implements Parcelable {
	public String	imageFileName;							// the sticker file name
	public Bitmap	stickerBmp = null;
	public int	i_overlayX = 0;							// the x position of the sticker
	public int	i_overlayY = 0;							// the y position of the sticker
	/**
	 * -1 is the starting value for both times until they are set.
	 */
	public float	i_startMSec = -1;						// the start time of the sticker
	public float	i_endMSec = -1;							// the end time of the sticker
	public int	i_width = 0;								// the width of the sticker
	public int	i_height = 0;								// the height of the sticker
	public float	i_alpha = 0;								// the alpha of the sticker

	public VideoImage(){
	}
	/**
	 * Reads must follow the same order and types as writeToParcel, or every later field is
	 * shifted.
	 */
	public VideoImage(Parcel in){
		imageFileName = in.readString();
		i_overlayX = in.readInt();
		i_overlayY = in.readInt();
		i_startMSec = in.readFloat();
		i_endMSec = in.readFloat();
		i_width = in.readInt();
		i_height = in.readInt();
		i_alpha = in.readFloat();
	}
	@Override
	public String toString(){
		return "Sticker:"+imageFileName + " ST:"+i_startMSec+" ET:"+i_endMSec+" x:"+i_overlayX+" y:"+i_overlayY + " w:"+i_width+" h:"+ i_height+" alpha:"+i_alpha;
	}

	public static final Parcelable.Creator<VideoImage> CREATOR = new Parcelable.Creator<VideoImage>() {
		public VideoImage createFromParcel(Parcel in) {
			return new VideoImage(in);
		}
		public VideoImage[] newArray(int size) {
			return new VideoImage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(imageFileName);
		out.writeInt(i_overlayX);
		out.writeInt(i_overlayY);
		out.writeFloat(i_startMSec);
		out.writeFloat(i_endMSec);
		out.writeInt(i_width);
		out.writeInt(i_height);
		out.writeFloat(i_alpha);
	}
}
