/*
 * Drives the profile sheet end to end through ChurchActivity: each test signs in a user, opens the
 * sheet, clicks through it and then polls the StandInServer account record until the change the
 * app sent arrives there. Host.waitFor does the polling; it returns the supplier's first non-null
 * value or null when its timeout passes. serverHas turns that null into a failure. Panels open and
 * save with the same edit button, so each test clicks it once before filling the fields and once
 * after.
 */
package com.vallenor.library.thub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;
import com.vallenor.standin.AccountStore;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** The profile screen, My details with its edit panels, the profile picture, and the backup of a changed setting. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileAndMyDetailsShowTheUser() {
        ChurchActivity activity = Accounts.launch();
        // Signing in from the prompt comes first, because the sheet content below is read from the
        // account that signed in.
        Accounts.signInFromPrompt(activity, "dana.miller@example.org", "grace2026", "Dana Miller");
        View sheet = Accounts.openSheet(activity);
        // the quick-give card repeats the last gift
        List<String> profile = Accounts.sheetShows(activity, "General Fund", 20000);
        // The sheet's texts are the failure message, so a failed wait still shows what the sheet
        // held.
        assertNotNull(Host.texts(sheet).toString(), profile);
        assertTrue(profile.toString(), profile.containsAll(List.of("Grace Community Church", "Visa *4242", "$150.00",
                "My details", "Giving history", "Contact support")));

        // the church's inbox has unread alerts
        assertNotNull("the alerts badge", Host.waitFor(() -> {
            // The badge counts only once it is both present and shown; returning null keeps
            // waitFor polling for up to 10 seconds.
            View badge = sheet.findViewById(R.id.menu_alerts_badge);
            return badge != null && badge.isShown() ? badge : null;
        }, 10000));

        sheet.findViewById(R.id.help_support_button).performClick();
        // The support button starts a chooser that wraps the mail intent, so the SENDTO intent is
        // read from EXTRA_INTENT rather than from the started intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().contains("office@gracecommunity.example.org"));

        sheet.findViewById(R.id.my_details_button).performClick();
        // Waiting for the user's email proves the details panel has loaded before its texts are
        // checked.
        List<String> details = Accounts.sheetShows(activity, "dana.miller@example.org", 10000);
        assertNotNull(details);
        assertTrue(details.toString(), details.containsAll(List.of("5550104477", "Female",
                "412 Birch Street\nSpringfield\n97477\nOregon\nUnited States")));
        // Only the fixed prefixes of the anniversary and birth lines are checked, so the formatted
        // dates themselves are not pinned.
        assertTrue(details.toString(), details.stream().anyMatch(t -> t.startsWith("Married (anniversary: ")));
        assertTrue(details.toString(), details.stream().anyMatch(t -> t.startsWith("Born on ")));
    }

    @Test
    public void coreAndPersonalInfoEditsAreSaved() {
        ChurchActivity activity = Accounts.launch();
        Accounts.signInFromPrompt(activity, "ana.ruiz@example.org", "psalm2026", "Ana Ruiz");
        View sheet = Accounts.openSheet(activity);
        sheet.findViewById(R.id.my_details_button).performClick();
        assertNotNull(Accounts.sheetShows(activity, "ana.ruiz@example.org", 10000));
        // The same User object is read again on every poll below, so each assertion sees the
        // record as it stands at that moment.
        AccountStore.User ana = StandInServer.get().getAccounts().findByEmail("ana.ruiz@example.org");
        // a new name is kept by the next edit
        sheet.findViewById(R.id.user_name).performClick();
        ((EditText) sheet.findViewById(R.id.user_firstname_edit)).setText("Anabel");
        ((EditText) sheet.findViewById(R.id.lastname_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The Done action on the last name field submits the name edit; serverHas polls until
        // first_name reads Anabel.
        assertEquals("Anabel", serverHas(() -> "Anabel".equals(ana.getProfile().get("first_name")) ? "Anabel" : null));

        // This first click opens the core info panel; the second click on the same button saves
        // it.
        sheet.findViewById(R.id.core_info_edit_button).performClick();
        // The phone field exists only after the panel opens, and edit returns null until then, so
        // waitFor retries for up to 5 seconds.
        EditText phone = Host.waitFor(() -> edit(sheet, R.id.core_info_edit_phone), 5000);
        phone.setText("5550107788");
        ((AutoCompleteTextView) edit(sheet, R.id.core_info_edit_phone_country_code)).setText("US", false);
        sheet.findViewById(R.id.core_info_edit_button).performClick();
        // The phone is held as a map, and it is compared through its printed form.
        assertEquals("{number=5550107788, country_code=US}", String.valueOf(serverHas(() -> ana.getProfile().get("phone"))));
        assertNotNull(Accounts.sheetShows(activity, "5550107788", 10000));
        // Saving the phone must leave the earlier name edit in place.
        assertEquals("Anabel", ana.getProfile().get("first_name"));

        sheet.findViewById(R.id.personal_info_edit_button).performClick();
        EditText city = Host.waitFor(() -> edit(sheet, R.id.personal_info_edit_city), 5000);
        ((AutoCompleteTextView) edit(sheet, R.id.personal_info_edit_gender)).setText("Male", false);
        // The date is typed as month-day-two-digit-year; the server is expected to store 03-14-90
        // as 1990-03-14.
        edit(sheet, R.id.personal_info_edit_birthdate).setText("03-14-90");
        edit(sheet, R.id.personal_info_edit_address).setText("88 Pine Road");
        city.setText("Eugene");
        edit(sheet, R.id.personal_info_edit_zip).setText("97401");
        ((AutoCompleteTextView) edit(sheet, R.id.personal_info_edit_country)).setText("United States", false);
        ((AutoCompleteTextView) edit(sheet, R.id.personal_info_edit_state)).setText("Oregon", false);
        sheet.findViewById(R.id.personal_info_edit_button).performClick();
        // The poll waits for the address map; the gender and birth date assertions after it assume
        // they were saved in the same request.
        Map<?, ?> address = (Map<?, ?>) serverHas(() -> ana.getProfile().get("address"));
        assertEquals("OR", address.get("state"));
        assertEquals("Eugene", address.get("city"));
        assertEquals("male", ana.getProfile().get("gender"));
        assertEquals("1990-03-14", ana.getProfile().get("date_of_birth"));
        // The sheet shows the address as lines joined by newlines, with the full state and country
        // names.
        assertNotNull(Accounts.sheetShows(activity, "88 Pine Road\nEugene\n97401\nOregon\nUnited States", 10000));
    }

    @Test
    public void preferredServiceIsSavedAndBackedUp() {
        ChurchActivity activity = Accounts.launch();
        Accounts.signInFromPrompt(activity, "sam.ortiz@example.org", "north2026", "Sam Ortiz");
        View sheet = Accounts.openSheet(activity);
        sheet.findViewById(R.id.my_details_button).performClick();
        assertNotNull(Accounts.sheetShows(activity, "sam.ortiz@example.org", 10000));
        sheet.findViewById(R.id.church_info_edit_button).performClick();
        Spinner services = Host.waitFor(() -> sheet.findViewById(R.id.church_info_edit_services), 5000);
        // Index 2 is expected to be the service whose entry contains Midweek Prayer, as the backup
        // assertions below require.
        services.setSelection(2);
        // The supplier never yields a value, so this call is only a 200 ms pause that lets the
        // selection settle before the save click.
        Host.waitFor(() -> null, 200);
        sheet.findViewById(R.id.church_info_edit_button).performClick();

        AccountStore.User sam = StandInServer.get().getAccounts().findByEmail("sam.ortiz@example.org");
        // The poll waits until the app data backup contains the new service; any earlier backup
        // without it counts as not yet arrived.
        String backup = (String) serverHas(() -> sam.getAppData() != null && sam.getAppData().contains("Midweek Prayer") ? sam.getAppData() : null);
        assertTrue(backup, backup.contains("\"church_id\":\"1\""));
        // The escaped backslash-n matches the newline as JSON writes it, so the service name and
        // its time sit in one escaped string.
        assertTrue(backup, backup.contains("Midweek Prayer\\n7:00 PM @ Wednesday"));
    }

    @Test
    public void newProfilePictureIsUploaded() throws Exception {
        ChurchActivity activity = Accounts.launch();
        Accounts.signInFromPrompt(activity, "sam.ortiz@example.org", "north2026", "Sam Ortiz");
        View sheet = Accounts.openSheet(activity);
        // A tap on the profile image starts a picker for a result, and the test captures that
        // request.
        sheet.findViewById(R.id.profile_image).performClick();
        ShadowActivity.IntentForResult pick = Host.waitFor(() -> shadowOf(activity).getNextStartedActivityForResult(), 5000);
        assertNotNull("the picture picker opens", pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // The picture is a real 64 by 64 JPEG in the app's files directory, so the returned file
        // URI points at data that can be decoded.
        File picture = new File(activity.getFilesDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK with the file URI stands for the user picking the picture.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        AccountStore.User sam = StandInServer.get().getAccounts().findByEmail("sam.ortiz@example.org");
        Object avatar = serverHas(() -> sam.getProfile().get("avatar_image"));
        // A stored avatar path containing profile-images/ shows that the upload went through.
        assertTrue(String.valueOf(avatar), String.valueOf(avatar).contains("profile-images/"));
    }

    /**
     * Returns the text field inside a TextInputLayout, or null when the id is absent or names
     * another view, which lets waitFor keep polling.
     */
    private static EditText edit(View sheet, int layoutId) {
        View layout = sheet.findViewById(layoutId);
        return layout instanceof TextInputLayout ? ((TextInputLayout) layout).getEditText() : null;
    }

    /** What the stand-in holds once the app's request reached it. */
    private static Object serverHas(Supplier<Object> value) {
        // Polls for up to 10 seconds, fails the test when nothing arrived, and hands back the
        // value for further assertions.
        Object v = Host.waitFor(value, 10000);
        assertNotNull("the server has the change", v);
        return v;
    }
}
