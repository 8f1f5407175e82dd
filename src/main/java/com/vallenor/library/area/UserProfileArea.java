/*
 * Defines the "user-profile" area and the rules for prompting unidentified users to log in.
 * activate opens the profile for an identified user. Otherwise it opens a splash, log-in or
 * sign-up fragment, chosen by the INTRO_TYPE argument that getArgumentsForLoginIn and
 * getArgumentsForSignUp write. shouldAskForLogin and markUserLoggedIn share two preference
 * entries: a prompt counter and the next reminder time in epoch milliseconds. setTimerForNextMonth
 * writes that time into an editor that the caller must apply.
 */
package com.vallenor.library.area;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.thub.ProfileSplashFragment;
import com.vallenor.library.thub.SignUpFragment;
import com.vallenor.library.thub.UserPasswordFragment;
import com.vallenor.library.thub.UserProfileFragment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import org.w3c.dom.Element;

public class UserProfileArea extends AbstractArea {

	private static final String TAG = "UserProfileArea";

	private static final boolean DEBUG = false;
	public static final String AREA_USER_PROFILE_TYPE = "user-profile";

	public static final Icon profileIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007);
	/**
	 * Argument key whose value must be the name of an AUTH_OPEN_TYPE constant for activate to pick
	 * a screen other than the splash.
	 */
	public static final String INTRO_TYPE = "INTRO_TYPE";

	private enum AUTH_OPEN_TYPE {
		SPLASH,
		LOG_IN,
		SIGN_UP
	}

	public UserProfileArea(Church church) {
		super(church, AREA_USER_PROFILE_TYPE, AREA_USER_PROFILE_TYPE);
		setTitle("My Profile");
	}

	/**
	 * Storing 4 passes both counter checks in shouldAskForLogin (below 3, equal to 3), so no
	 * proactive prompt is shown afterwards while the user stays unidentified.
	 */
	public static void markUserLoggedIn() {
		LibApplication.getInstance().getSettings().edit().putInt("PREFS_ASK_FOR_LOGIN_COUNTER", 4).apply();
	}

	/**
	 * stores the time exactly 1 month from now as the next login reminder date
	 *
	 * @param editor
	 */
	private static void setTimerForNextMonth(SharedPreferences.Editor editor) {
		// Adds one calendar month in the device's local zone, then turns epoch seconds into
		// milliseconds, so the sub-second part is always zero. Nothing is saved until the caller
		// applies the editor.
		long newAlertDate = LocalDateTime.now().plus(1L, ChronoUnit.MONTHS).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
		editor.putLong("PREFS_ASK_FOR_LOGIN_LAST_DATE", newAlertDate);
	}


	/**
	 * determine, whether to show the user login dialog (pro)actively:
	 * the first three times while the user is not identified,
	 * afterwards once a month
	 *
	 * @return
	 */
	public static boolean shouldAskForLogin(Church church) {
		boolean result = false;
		// Without a church, or with onboarding messages off, the result stays false and the
		// preferences are left untouched.
		if (church != null && church.showOnboardingMessage()) {
			LibApplication application = LibApplication.getInstance();
			SharedPreferences settings = application.getSettings();
			boolean userIsIdentified = application.getTHubUtils().isIdentified();

			// Worked run: calls one to three move the counter 0→1→2→3 and return true, and the
			// third also stores a reminder a month ahead. Since apply updates the in-memory
			// preferences at once, the equality check below then reads that future time and stores
			// no second one. Later calls return true only after the stored time has passed, each
			// time moving it a month on. An identified user is never asked.
			if (!userIsIdentified) {
				int askForLoginCounter = settings.getInt("PREFS_ASK_FOR_LOGIN_COUNTER", 0);
				if (askForLoginCounter < 3) {
					SharedPreferences.Editor editor = settings.edit();
					askForLoginCounter++;
					editor.putInt("PREFS_ASK_FOR_LOGIN_COUNTER", askForLoginCounter);
					if (askForLoginCounter == 3) {
						setTimerForNextMonth(editor);
					}
					editor.apply();
					result = true;
				}
				// after the first reminders: ask again once a month
				if (askForLoginCounter == 3) {
					// reminder date reached: register the next one
					if (settings.getLong("PREFS_ASK_FOR_LOGIN_LAST_DATE", 0L) <= System.currentTimeMillis()) {
						SharedPreferences.Editor editor = settings.edit();
						setTimerForNextMonth(editor);
						editor.apply();
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * open the user profile if the user is identified, otherwise the splash, log in or sign up
	 * screen selected by {@link #INTRO_TYPE}
	 *
	 * @param context the parent activity
	 * @param arguments optional arguments
	 * @return false
	 */
	@Override
	public boolean activate(ChurchActivity context, Bundle arguments) {
		Fragment fragment = null;
		boolean isDialog = true;
 		// An identified user gets the profile fragment with the caller's arguments, shown with the
 		// dialog flag off.
 		if (getApplication().getTHubUtils().isIdentified()) {
	 	    fragment = getFragment();
	 	    fragment.setArguments(arguments);
			isDialog = false;
	 	} else {
			AUTH_OPEN_TYPE authType = AUTH_OPEN_TYPE.SPLASH;
			// A missing key falls through to SPLASH. A null value or a string matching no constant
			// makes valueOf throw, and the empty catch also keeps SPLASH.
			if (arguments != null && arguments.containsKey(INTRO_TYPE)) {
				try {
					String typeString = arguments.getString(INTRO_TYPE);
					authType = AUTH_OPEN_TYPE.valueOf(typeString);
				} catch (Exception e) {}
			}
			// The switch covers all three constants, so the fragment is set on every unidentified
			// path before the bottom sheet opens.
			switch (authType) {
				case SPLASH: fragment = ProfileSplashFragment.newInstance(arguments); break;
				case LOG_IN: fragment = UserPasswordFragment.newInstance(arguments); break;
				case SIGN_UP: fragment = SignUpFragment.newInstance(arguments); break;
			}
		}
		context.openUserBottomSheet(fragment, null, false, isDialog);
		return false;
	}

	@Override
	public void initFromXML(Element areaElement) {
		super.initFromXML(areaElement);
	}

	@Override
	public boolean isShowInMoreMenu() {
		return false;
	}

	@Override
	public boolean isShowInMoreList() {
		return false;
	}

	/**
	 * Adds LOG_IN under INTRO_TYPE to the area arguments, so activate opens UserPasswordFragment
	 * for an unidentified user.
	 */
	public Bundle getArgumentsForLoginIn() {
		Bundle arguments = getArguments();
		arguments.putString(INTRO_TYPE, AUTH_OPEN_TYPE.LOG_IN.name());
		return arguments;
	}

	/**
	 * Same as the log-in variant but stores SIGN_UP, so activate opens SignUpFragment.
	 */
	public Bundle getArgumentsForSignUp() {
		Bundle arguments = getArguments();
		arguments.putString(INTRO_TYPE, AUTH_OPEN_TYPE.SIGN_UP.name());
		return arguments;
	}

	public UserProfileFragment getFragment() {
		return UserProfileFragment.newInstance(getArguments());
	}

}
