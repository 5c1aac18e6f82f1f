/*
 * Runnable that runs updateScroll on the given PhotoChooseScrollView, so the update can be posted
 * to a view's queue.
 */
package photo.selector.view;

import org.ixvoro.sys.view.PhotoChooseScrollView;

public class PhotoScrollRunnable implements Runnable {

	public final PhotoChooseScrollView scrollView ;
	public PhotoScrollRunnable(PhotoChooseScrollView scrollView ){
		this.scrollView = scrollView ;
	}
	@Override
	public void run() {
		scrollView.updateScroll() ;
	}

}
