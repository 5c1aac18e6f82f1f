/*
 * Connects the back button and the video and image tabs of the inflated layout to one listener set
 * by the host; the title text and gravity can be changed afterwards. The tab clicks go through
 * separate listener objects, each of which is given this bar.
 */
package org.ixvoro.mutimediaselector.pick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.picker.ui.TopImageTabClickListener;
import app.media.picker.ui.TopVideoTabClickListener;

import org.aurona.mutimediaselector.R;

/**
 * Top bar of the picker: back, a title, and the video and image tabs (children given in the
 * layout).
 */
public class VI_TopBar extends LinearLayout {

    public interface OnTopItemClickListener {
        void onTopImageClick();

        void onTopVideoClick();

        void onTopBackClick();
    }

    public OnTopItemClickListener listener;
    public TextView titleView;

    public VI_TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the bar's listener field, which is null until the host sets one.
     */
    public static OnTopItemClickListener getOnTabSelectedListener(VI_TopBar bar) {
        return bar.listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so they are looked up here; if an id is
        // missing, the setOnClickListener call throws a NullPointerException.
        titleView = (TextView) findViewById(R.id.top_title);
        findViewById(R.id.tv_top_video).setOnClickListener(new TopVideoTabClickListener(this));
        findViewById(R.id.tv_top_image).setOnClickListener(new TopImageTabClickListener(this));
        findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clicks are ignored until a listener is set.
                if (listener != null) {
                    listener.onTopBackClick();
                }
            }
        });
    }

    public void setOnTopItemClickListener(OnTopItemClickListener listener) {
        this.listener = listener;
    }

    public void setTopTitleGravity(int gravity) {
        // This needs onFinishInflate to have set titleView.
        titleView.setGravity(gravity);
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }
}
