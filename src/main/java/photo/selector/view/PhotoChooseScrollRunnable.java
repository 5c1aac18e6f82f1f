/*
 * Runnable that calls updateScroll on the given CommonPhotoChooseScrollView, so the scroll update
 * can be posted to run later.
 */
package photo.selector.view;

import org.ixvoro.sys.view.CommonPhotoChooseScrollView;

public class PhotoChooseScrollRunnable implements Runnable {

	public final CommonPhotoChooseScrollView scrollView ;
	public PhotoChooseScrollRunnable(CommonPhotoChooseScrollView scrollView){
		this.scrollView = scrollView ;
	}
	@Override
	public void run() {
		scrollView.updateScroll() ;
	}

}
