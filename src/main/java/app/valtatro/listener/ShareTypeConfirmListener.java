package app.valtatro.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.rensavo.muisc.videoeditor.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareTypeConfirmListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final RadioGroup group;
    public final Dialog dialog;

    public ShareTypeConfirmListener(ShareActivity shareActivity, RadioGroup radioGroup, Dialog dialog2) {
        this.activity = shareActivity;
        this.group = radioGroup;
        this.dialog = dialog2;
    }

    /**
     * Maps the checked option to a number for callApplyRingtone, then closes the dialog.
     */
    public void onClick(View view) {
        int i;
        int checkedRadioButtonId = this.group.getCheckedRadioButtonId();
        // ringtone gives 1 and notification_ringtone gives 2. Anything else, including no
        // selection, gives 4.
        if (checkedRadioButtonId == R.id.ringtone) {
            i = 1;
        } else if (checkedRadioButtonId == R.id.notification_ringtone) {
            i = 2;
        } else {
            i = 4;
        }
        ShareActivity.accessApplyRingtone(this.activity, this.activity, i);
        this.dialog.dismiss();
    }
}
