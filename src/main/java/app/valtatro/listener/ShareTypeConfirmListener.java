/*
 * Confirm action for the ringtone-type dialog. It maps the radio group's checked button to a
 * RingtoneManager type, hands that type to the activity's applyRingtone accessor, and then closes
 * the dialog.
 */
package app.valtatro.listener;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.RadioGroup;

import com.rensavo.muisc.videoeditor.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareTypeConfirmListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final RadioGroup group;
    public final Dialog dialog;

    public ShareTypeConfirmListener(ShareActivity shareActivity, RadioGroup radioGroup, Dialog dialog) {
        this.activity = shareActivity;
        this.group = radioGroup;
        this.dialog = dialog;
    }

    /**
     * Maps the checked option to a ringtone type for applyRingtone, then closes the dialog.
     */
    public void onClick(View view) {
        int type;
        int checkedRadioButtonId = this.group.getCheckedRadioButtonId();
        // Anything but ringtone and notification_ringtone, including no selection, is an alarm.
        if (checkedRadioButtonId == R.id.ringtone) {
            type = RingtoneManager.TYPE_RINGTONE;
        } else if (checkedRadioButtonId == R.id.notification_ringtone) {
            type = RingtoneManager.TYPE_NOTIFICATION;
        } else {
            type = RingtoneManager.TYPE_ALARM;
        }
        // The activity is passed both as the accessor's target and as its second argument.
        ShareActivity.accessApplyRingtone(this.activity, this.activity, type);
        // The dialog is dismissed only after applyRingtone returns. If that call throws, the
        // dialog stays open.
        this.dialog.dismiss();
    }
}
