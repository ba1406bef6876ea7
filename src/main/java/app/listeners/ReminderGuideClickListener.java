package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.NotificationListActivity;

import app.ads.AppUtils;

public class ReminderGuideClickListener implements View.OnClickListener {

    private final NotificationListActivity activity;

    public ReminderGuideClickListener(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.activity);
        NotificationListActivity a2zActivity = activity;
        try {
            Dialog dialog = new Dialog(a2zActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_no_reminder);
            // Not cancelable, so back presses and taps outside the dialog do not close it.
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            TextView textTips1 = dialog.findViewById(R.id.no_reminder_instructions_text1);
            TextView textTips2 = dialog.findViewById(R.id.no_reminder_instructions_text2);
            ImageView imageClose = dialog.findViewById(R.id.dialogReminderClose);
            AppCompatImageView imageView = dialog.findViewById(R.id.no_reminder_switch_image);
            Button permissionInfoButton = dialog.findViewById(R.id.reminderAutoStartPermission);
            Button permissionButton2 = dialog.findViewById(R.id.reminderBatteryOptimizePermission);
            Button permissionButton3 = dialog.findViewById(R.id.reminderNotificationSettings);
            // The background is cast to AnimationDrawable, so this resource must be a frame
            // animation; otherwise the cast throws and the catch skips showing the dialog.
            imageView.setBackgroundResource(R.drawable.switch_anim_list);
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
            frameAnimation.start();

            // When enabled, tip 1 and the auto-start button are made visible and tip 2 gets its
            // own text. When disabled, both are left as the layout sets them, tip 2 shows the
            // third tip and the battery button gets alternate text.
            if (a2zActivity.remindersEnabled) {
                textTips1.setVisibility(View.VISIBLE);
                permissionInfoButton.setVisibility(View.VISIBLE);
                textTips1.setText(a2zActivity.getResources().getString(R.string.notification_enable_tip1
                                , a2zActivity.getResources().getString(R.string.app_name))
                );
                textTips2.setText(a2zActivity.getResources().getString(R.string.notification_enable_tip2
                                , a2zActivity.getResources().getString(R.string.app_name))
                );
            } else {
                textTips2.setText(a2zActivity.getResources().getString(R.string.notification_enable_tip3
                                , a2zActivity.getResources().getString(R.string.app_name))
                );
                permissionButton2.setText(a2zActivity.getResources().getString(R.string.notification_enable_button3));
            }

            // Each listener gets the same dialog instance so that it can dismiss it.
            permissionInfoButton.setOnClickListener(new AutoStartClickListener(a2zActivity, dialog));
            permissionButton2.setOnClickListener(new BatteryOptimizeClickListener(a2zActivity, dialog));
            permissionButton3.setOnClickListener(new OpenNotificationSettingsListener(a2zActivity, dialog));
            imageClose.setOnClickListener(new DisableBatteryClickListener(a2zActivity, dialog));
            dialog.show();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        // This call sits outside the try, so the tap is recorded even when building the dialog
        // failed.
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "REMINDER_GUIDE_TAP");
    }
}
