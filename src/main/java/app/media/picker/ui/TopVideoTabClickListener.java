/*
 * Handles a tap on the top bar's video tab. The tapped TextView takes the theme assistant color,
 * the image tab takes the plain bar text color, and then the bar's tab listener, if any, receives
 * onTopVideoClick.
 */
package app.media.picker.ui;

import android.view.View;
import android.widget.TextView;

import org.aurona.mutimediaselector.R;
import org.ixvoro.mutimediaselector.pick.VI_TopBar;

public class TopVideoTabClickListener implements View.OnClickListener {
  public final VI_TopBar topBar;

  public TopVideoTabClickListener(VI_TopBar topBar) {
    this.topBar = topBar;
  }

  @Override
  public void onClick(View v) {
    // A null or non-TextView view skips the recoloring, but the listener is still notified.
    if (null != v && v instanceof TextView) {
      ((TextView) v).setTextColor(topBar.getResources().getColor(R.color.theme_assistant_color));
      ((TextView) topBar.findViewById(R.id.tv_top_image)).setTextColor(topBar.getResources().getColor(R.color.album_bar_text_color));
    }
    if (null != VI_TopBar.getOnTabSelectedListener(topBar)) {
      VI_TopBar.getOnTabSelectedListener(topBar).onTopVideoClick();
    }
  }
}
