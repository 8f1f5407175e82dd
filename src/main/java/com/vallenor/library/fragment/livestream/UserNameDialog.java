/*
 * Shows a Material alert dialog where the user edits a chat username, prefilled from
 * LiveStreamVideoArea.getUsername, and reports the choice through UserProfileResult. The save
 * button passes the edited text and the other button passes null. The Dialog that the activity
 * returns lets the caller dismiss it.
 */
package com.vallenor.library.fragment.livestream;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class UserNameDialog {
    private static final String TAG = UserNameDialog.class.getSimpleName();
    private static final boolean DEBUG = false;
    static public interface UserProfileResult {
        public void dialogClosed(String username); // username= null if disabling chat
    }

    //
    // Here a dialog is shown to enter the username
    //
    public static Dialog showDialog(LibAbstractActivity activity, String username, UserProfileResult dialogResult) {
        // The dialog is cancelable, so back or an outside tap closes it without running either
        // button listener, and dialogClosed does not fire for that close.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity).setCancelable(true);
        // The root layout is passed only to supply layout params; attachToRoot is false because
        // the builder attaches the view through setView.
        View                       v       = activity.getLayoutInflater().inflate(R.layout.dialog_user_profile, activity.getRootLayout(), false);

        activity.getThemeHelper().setDialogTitlesTextColor(v.findViewById(R.id.title));

        TextView usernameIcon = v.findViewById(R.id.usernameIcon);
        activity.getThemeHelper().setChurchThemeColor(usernameIcon);
        String txt=LiveStreamVideoArea.getUsername(username);
        EditText usernameEditTxt= v.findViewById(R.id.username);
        usernameEditTxt.setText(txt);

        builder.setView(v)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // The text is read when the button is clicked, not when the dialog is built,
                    // so later edits count. An empty field gives an empty string, never null.
                    dialogResult.dialogClosed(usernameEditTxt.getText().toString());

                })
                .setNegativeButton(R.string.dialog_user_profile_disable_chat, (dialog, which) -> {
                    // Null is how the caller tells "disable chat" apart from any saved name,
                    // including an empty one.
                    dialogResult.dialogClosed(null);

                });

        return activity.showDialog(builder);


    }

}
