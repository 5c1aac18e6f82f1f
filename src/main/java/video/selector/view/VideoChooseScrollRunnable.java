/*
 * Runnable that forwards run to updateScroll on the given VideoChooseScrollView, so a scroll
 * update can be posted for later.
 */
package video.selector.view;

import org.ixvoro.sys.video.view.VideoChooseScrollView;

public class VideoChooseScrollRunnable implements Runnable {

	public final VideoChooseScrollView scrollView ;
	public VideoChooseScrollRunnable(VideoChooseScrollView scrollView){
		this.scrollView = scrollView ;
	}
	@Override
	public void run() {
		scrollView.updateScroll() ;
	}

}
