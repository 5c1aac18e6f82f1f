/*
 * Highlights the checked ringtone option. On every change it resets the ringtone, notification and
 * alarm buttons to color_dadada, then gives the newly checked button colorAccent. Exactly one
 * option is highlighted at a time.
 */
package app.valtatro.listener;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rensavo.muisc.videoeditor.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final ShareActivity activity;
    public final View view;

    public ShareRadioListener(ShareActivity shareActivity, View view) {
        this.activity = shareActivity;
        this.view = view;
    }

    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton radio1 = this.view.findViewById(R.id.alarm_ringtone);
        RadioButton radio2 = this.view.findViewById(R.id.notification_ringtone);
        ((RadioButton) this.view.findViewById(R.id.ringtone)).setTextColor(this.activity.getResources().getColor(R.color.color_dadada));
        radio2.setTextColor(this.activity.getResources().getColor(R.color.color_dadada));
        radio1.setTextColor(this.activity.getResources().getColor(R.color.color_dadada));
        // checkedId must belong to a button inside view.
        radio1 = this.view.findViewById(checkedId);
        radio1.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
    }
}
