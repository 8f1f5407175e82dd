/*
 * Shows one note's page in the inherited web view and ties it to a bar of save, email and player
 * buttons. The note arrives through the view model's area: setArea looks up the entry id from the
 * arguments and hands it to onItemSelected, which stores the previous note's answers, loads the
 * new note's alternate URL and connects the media helper. Page callbacks keep currentPageUrl and
 * notePageFinished current, and the bar opens only on the note's own URL. Answers are read from
 * the page by JavaScript and stored in the area on navigation, stop, email and save; saving also
 * posts them in a background task and writes the reply to a local file.
 */
package com.vallenor.library.fragment.notes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.MediaPlayerHelper;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONObject;

public class NoteDetailFragment extends WebBrowserFragment<NotesArea> implements MediaPlayerHelper.MediaPlayerListener {
	private static final String TAG = NoteDetailFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Obtained from the owner activity's provider under the key areaId, so fragments using the
	 * same id share one view model and its area data.
	 */
	private FeedAreaViewModel<NotesArea, Note> areaViewModel;
	/**
	 * The selected note; onItemSelected compares it by identity to skip reloading the same object.
	 * It is cleared when the view is destroyed.
	 */
	private Note note = null;

	private View                   buttonsBar;
	private Animation              buttonBarCloseAnimation;
	private Animation              buttonsBarOpenAnimation;
	private MaterialButton         emailNotesButton;
	private MaterialButton         playerButton;
	private MaterialButton         saveNotesButton;
	private MediaPlayerHelper      mediaPlayerHelper;
	/**
	 * Set when a new note URL is loaded so that the next finished page wipes back-history, leaving
	 * the note page at the bottom of the web view's stack.
	 */
	private boolean                clearHistory = false;
	/**
	 * Last URL reported by onPageStarted or onPageFinished; volatile because the JavaScript
	 * interface reads it from a thread other than the main one.
	 */
	private volatile String        currentPageUrl = null;
	/**
	 * True only from a finished load of the note's URL until the next page start; the open
	 * animation reads it to decide whether the buttons start enabled.
	 */
	private boolean                notePageFinished = false;

	/**
	 * The options menu is turned on here, before the fragment is attached.
	 */
	public static NoteDetailFragment newInstance(Bundle arguments) {
		NoteDetailFragment fragment = new NoteDetailFragment();
		fragment.setArguments(arguments);
		fragment.setHasOptionsMenu(true);
		return fragment;
	}

	/**
	 * Each area the view model emits for the view's lifetime goes through setArea; the returned
	 * flag is whatever selectArea reports for this selection.
	 */
	protected boolean selectAndObserveArea() {
		LiveData<NotesArea> areaData = areaViewModel.getArea();
		boolean isDirty = areaViewModel.selectArea(getChurch(), areaId);
		areaData.observe(getViewLifecycleOwner(), this::setArea);
		return isDirty;
	}

	@Override
	public void addJavaScriptInterfaces() {
		super.addJavaScriptInterfaces();
		// Exposed to page scripts under the name notesInterface, which the script injected in
		// onPageFinished calls to fetch stored notes.
		webView.addJavascriptInterface(new WebViewInterface(), "notesInterface");
	}

	@Override
	public void onConnect() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		areaViewModel = new ViewModelProvider(owner).get(areaId, FeedAreaViewModel.class);
	}

	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		buttonsBar = root.findViewById(R.id.notes_button_group);
		// Starting GONE lets the first showButtonsBar call pass its GONE check and run the open
		// animation.
		buttonsBar.setVisibility(View.GONE);

		emailNotesButton = buttonsBar.findViewById(R.id.email_notes_button);
		emailNotesButton.setOnClickListener(emailNotesClickListener);

		playerButton = buttonsBar.findViewById(R.id.player_button);
		// Stays hidden until updatePlaybackState reports playing or paused.
		playerButton.setVisibility(View.GONE);
		playerButton.setOnClickListener(playerClickListener);

		saveNotesButton = buttonsBar.findViewById(R.id.save_notes_button);
		saveNotesButton.setOnClickListener(saveNotesClickListener);

		owner.getThemeHelper().setChurchButtonInverseTheme(emailNotesButton, playerButton, saveNotesButton);

		buttonsBarOpenAnimation = AnimationUtils.loadAnimation(owner, R.anim.open_fab);
		buttonBarCloseAnimation = AnimationUtils.loadAnimation(owner, R.anim.close_fab);

		buttonsBarOpenAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// The bar becomes visible as soon as opening starts; its buttons are usable only once
			// the note page has finished loading. Closing hides and disables them only once the
			// animation ends.
			@Override
			public void onAnimationStart(Animation animation) {
				buttonsBar.setVisibility(View.VISIBLE);
				enableNoteButtons(notePageFinished);
			}
		});

		buttonBarCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				buttonsBar.setVisibility(View.GONE);
				enableNoteButtons(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});

		// The helper reports playback changes back through updateMetadata and updatePlaybackState
		// on this fragment.
		mediaPlayerHelper = new MediaPlayerHelper(application, this);
		mediaPlayerHelper.setCurrentActivity(owner);

		selectAndObserveArea();

		// An open keyboard closes the bar; when the keyboard closes, the bar reopens only if the
		// page shown is the note's own URL.
		KeyboardVisibilityEvent.setEventListener(getActivity(), getViewLifecycleOwner(), new KeyboardVisibilityEventListener() {
			@Override
			public void onVisibilityChanged(boolean isOpen) {
				if (isOpen) {
					hideButtonsBar();
				} else if (note != null && note.getAlternateURL().equals(currentPageUrl)) {
					showButtonsBar();
				}
			}
		});

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the note cleared, the next setArea after the view is recreated sees a change and
		// reloads the note page.
		this.note = null;
	}

	/**
	 * Acts only with a web view and a different note object. Selecting note B while A is shown
	 * first stores A's answers from the still-loaded page, then loads B. A null or identical note
	 * is still assigned to the field.
	 */
	public void onItemSelected(Note note) {
		if (webView != null && note != null && this.note != note) {
			Stats.logItem(getChurch(), area, note);
			if (this.note != null) {
				callStoreNotes(this.note);
			}

			enableNoteButtons(false);
			webView.stopLoading();
			webView.loadUrl(note.getAlternateURL());
			// The flag is consumed by onPageFinished, which clears history once the new page
			// finishes.
			clearHistory = true;
			// The connection is made once a note is known; onStart repeats it after a stop.
			mediaPlayerHelper.connectToService();
		}
		this.note = note;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		currentPageUrl = url;
		if (clearHistory) {
			clearHistory = false;
			webView.clearHistory();
		}

		// On the note page, the script hides the page's own button and fills its fields with the
		// notes it fetches through notesInterface.getStoredNotes; any other page closes the bar.
		if (note != null && note.getAlternateURL().equals(url)) {
			// The note id is placed inside single quotes, so the script receives it as a string
			// literal.
			String javascript = String.format("hideButton();populateFillinNotes(notesInterface.getStoredNotes('%1$s'));", note.getId());
			webView.evaluateJavascript(javascript, null);
			// Buttons turn on only here; if the bar opens later, the open listener reads this
			// flag.
			notePageFinished = true;
			enableNoteButtons(true);
		} else {
			hideButtonsBar();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		currentPageUrl = url;
		// Every page start resets the flag, so the buttons stay disabled until this page finishes.
		notePageFinished = false;
		super.onPageStarted(view, url);
		if(note!=null && note.getAlternateURL().equals(url)) {
			showButtonsBar();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reconnects only when a note was already selected; otherwise the first connection happens
		// in onItemSelected.
		if (note != null) {
			mediaPlayerHelper.connectToService();
		}
	}

	@Override
	public void onStop() {
		mediaPlayerHelper.disconnectFromSever();
		// Answers are stored only while the web view still shows the note's URL, because the
		// script reads fields from whatever page is loaded.
		if (note != null && note.getAlternateURL()!=null && note.getAlternateURL().equals(webView.getUrl())) {
			callStoreNotes(note);
		}
		super.onStop();
	}

	@Override
	public void setArea(NotesArea notesArea) {
		super.setArea(notesArea);
		// The entry id comes from the arguments under this key, and the lookup waits until the
		// area reports loaded. Each emitted area repeats it, and onItemSelected skips reloading
		// when handed the same Note object.
		String noteId = getArguments().getString("com.vallenor.XTRA_ENTRY_ID");
		if(area.isLoaded()) {
			onItemSelected(area.getEntryById(noteId));
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// When leaving the note page for another URL, the answers are stored first while that page
		// is still loaded.
		if (note != null && !note.getAlternateURL().equals(url) && note.getAlternateURL().equals(webView.getUrl())) {
			callStoreNotes(note);
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void updateMetadata(MediaMetadataCompat metadata) {
	}

	@Override
	public void updatePlaybackState(PlaybackStateCompat state) {
		// Returns early when the fragment is not attached, leaving the player button untouched.
		if (!isAdded()) return;

		if (mediaPlayerHelper.isPlaying()) {
			setPlayerPlaying();
		} else if (mediaPlayerHelper.isPaused()) {
			setPlayerPaused();
		} else {
			// Neither playing nor paused: the player button is hidden.
			playerButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_notedetail_webbrowser;
	}

	@Override
	public String getTitle() {
		// The title field takes precedence, then the note's title, then the inherited default.
		if (title != null) {
			return title;
		} else if (note != null) {
			return note.getTitle();
		}
		return super.getTitle();
	}

	private void callEmailNotes(String email) {
		// JSONObject.quote wraps the address in double quotes and escapes it, so it is passed to
		// the page function as a JavaScript string literal.
		String javascript = String.format("sendUserNotesToEmailFinal(%1$s);", JSONObject.quote(email));
		webView.evaluateJavascript(javascript, null);
	}

	/**
	 * The evaluated value arrives as a string on the main thread and is handed to doSaveNotes,
	 * which passes it to the background task.
	 */
	private void callSaveNotesUrl() {
		// Ask the page for its save URL and the filled-in notes as one JSON value
		webView.evaluateJavascript("JSON.parse(JSON.stringify({'url': getSaveMDUserNotesUrl(), 'json': getFillinNotes()}));", this::doSaveNotes);
	}

	/**
	 * The note is passed in rather than read from the field, so the result is stored under the
	 * note whose page was read, even if the selection changes before the callback runs.
	 */
	private void callStoreNotes(Note note) {
		// Read the filled-in notes from the page
		webView.evaluateJavascript("JSON.parse(getFillinNotes())" + ";",
				result -> doStoreNotes(note.getId(), result));
	}

	private void doSaveNotes(String dataJSON) {
		// Starting the task is the callback given to the write-storage permission check.
		owner.getPermissionsUtils().checkWriteStoragePermission(() -> new NoteDownloaderAsynTask(owner, this, note, dataJSON).execute());
	}

	/**
	 * Looks the note up by id in the current area and saves the data on it. Any exception is
	 * logged as a warning and not rethrown, so a failed store does not interrupt the caller.
	 */
	private void doStoreNotes(String noteId, String data) {
		try {
			Note note = area.getEntryById(noteId);
			area.saveNote(note, data);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}

	/**
	 * Disabled buttons are dimmed to half opacity.
	 */
	private void enableNoteButtons(boolean enable) {
		saveNotesButton.setEnabled(enable);
		playerButton.setEnabled(enable);
		emailNotesButton.setEnabled(enable);
		saveNotesButton.setAlpha(enable ? 1.0f : 0.5f);
		playerButton.setAlpha(enable ? 1.0f : 0.5f);
		emailNotesButton.setAlpha(enable ? 1.0f : 0.5f);
	}

	private void hideButtonsBar() {
		// Only a visible bar is animated; GONE is set by the close listener once the animation
		// ends.
		if (buttonsBar.getVisibility()==View.VISIBLE) {
			buttonsBar.startAnimation(buttonBarCloseAnimation);
		}
	}

	/**
	 * The address is kept per church id and prefills the email dialog.
	 */
	private String retrieveNotesEmail() {
		return NotesArea.getEmail(getChurch().getId());
	}

	private void setPlayerPaused() {
		playerButton.setIconResource(R.drawable.ic_baseline_play_arrow_24);
		playerButton.setVisibility(View.VISIBLE);
	}

	private void setPlayerPlaying() {
		playerButton.setIconResource(R.drawable.ic_baseline_pause_24);
		playerButton.setVisibility(View.VISIBLE);
	}

	private void showBadEmailDialog() {
		MaterialAlertDialogBuilder emailBadalert = new MaterialAlertDialogBuilder(owner).setTitle(R.string.sermon_notes_email_dialog_error_title).setMessage(R.string.sermon_notes_email_dialog_error_message).setCancelable(true);
		owner.showDialog(emailBadalert);
	}

	private void showButtonsBar() {
		// Only a GONE bar is animated; the open listener makes it visible when the animation
		// starts.
		if (buttonsBar.getVisibility()==View.GONE) {
			buttonsBar.startAnimation(buttonsBarOpenAnimation);
		}
	}

	private void storeNotesEmail(String email) {
		NotesArea.setEmail(getChurch().getId(), email);
	}

	/**
	 * Saves the notes off the main thread: parses the page's {url, json} value, stores the answers
	 * on the note, posts them to the url and writes the reply to the note's local file. It holds
	 * the activity and fragment weakly and returns null on success or an error message for
	 * onPostExecute.
	 */
	private static class NoteDownloaderAsynTask extends AsyncTask<Void, String, String> {

		private final WeakReference<LibAbstractActivity> activityRef;
		private final WeakReference<NoteDetailFragment> fragmentRef;
		private final Note note;
		private final String data;

		public NoteDownloaderAsynTask(LibAbstractActivity owner, NoteDetailFragment fragment, Note note, String data) {
			this.activityRef = new WeakReference<>(owner);
			this.fragmentRef = new WeakReference<>(fragment);
			this.note = note;
			this.data = data;
		}

		@Override
		protected String doInBackground(Void... params) {
			LibApplication application = LibApplication.getInstance();
			LibAbstractActivity activity = activityRef.get();
			NoteDetailFragment fragment = fragmentRef.get();
			// If the fragment is gone or no longer live, all work is skipped and the generic error
			// is returned.
			if (AbstractFragment.Companion.isLiveFragment(fragment)) {
				try {
					JSONObject json = new JSONObject(data);
					// optString yields an empty string for a missing key, so neither value is null
					// here.
					String urlStr = json.optString("url");
					String dataJSON = json.optString("json");

					if (note != null) {
						fragment.doStoreNotes(note.getId(), dataJSON);
					}
					// The local path comes from DownloadsArea, based on the note and the save URL.
					File destFile = DownloadsArea.getSermonNotesLocalFile(note, urlStr);
					File destFolder = destFile.getParentFile();

					try {
						destFolder.mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
						return application.getString(R.string.podcast_donwload_error_creating_folders, destFolder.getAbsolutePath());
					}

					// publishProgress routes this message to onProgressUpdate, which shows it as a
					// toast on the main thread.
					publishProgress(activity.getString(R.string.sermon_notes_download_start_message));
					String data = LibApplication.getInstance().getLoader().postJSON(urlStr, dataJSON);
					// If the write fails, the partly written file is deleted and the exception is
					// rethrown to the outer catch, which ends in the generic error.
					OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(destFile));
					try {
						out.write(data);
					} catch (Exception e) {
						destFile.delete();
						throw e;
					} finally {
						out.close();
					}
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached when the fragment was not live or any step threw.
			return application.getString(R.string.sermon_notes_download_error_message);
		}

		@Override
		protected void onPostExecute(String error) {
			LibAbstractActivity activity = activityRef.get();
			// Toasts only while the activity is live; a null result means success.
			if (isLiveActivity(activity))
				if (error == null) {
					activity.infoToast(R.string.sermon_notes_download_success_message);
				} else {
					activity.warningToast(error);
				}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			LibAbstractActivity activity = activityRef.get();
			// Only the first published message is shown.
			if (isLiveActivity(activity) && values.length > 0) {
				activity.infoToast(values[0]);
			}
		}
	}

	/**
	 * Methods the page's JavaScript calls, off the main thread; each one first checks that the web
	 * view shows the current note's URL before it touches notes.
	 */
	private class WebViewInterface {
		private boolean isNotePage() {
			// Both fields are copied to locals so the check uses one snapshot of them.
			Note current = note;
			String pageUrl = currentPageUrl;
			return current != null && current.getAlternateURL() != null && current.getAlternateURL().equals(pageUrl);
		}

		@JavascriptInterface
		public String getStoredNotes(String noteId) {
			if (!isNotePage()) return "{}";
			// Returns an empty JSON object when the id does not match the selected note.
			return note!=null && note.getId().equals(noteId) ? note.getData() : "{}";
		}

		@JavascriptInterface
		public void saveNotes(String data) {
			if (!isNotePage()) return;
			doSaveNotes(data);
		}

		@JavascriptInterface
		public void storeNotes(String noteId, String data) {
			if (!isNotePage()) return;
			doStoreNotes(noteId, data);
		}
	}

	/**
	 * The dialog is prefilled with the remembered email. Send trims and validates the address,
	 * remembers it, stores the answers and asks the page to send them; an invalid address shows an
	 * error dialog.
	 */
	private final View.OnClickListener emailNotesClickListener = view -> {
		if (note != null) {
			final EditText editText = new EditText(owner);
			editText.setText(retrieveNotesEmail());
			editText.setSingleLine();
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

			FrameLayout emailLayout = new FrameLayout(owner);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = layoutParams.rightMargin = (int) ThemeHelper.dipToPixels(10);
			editText.setLayoutParams(layoutParams);
			emailLayout.addView(editText);
			emailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			// Ask for the email
			MaterialAlertDialogBuilder emailDialog = new MaterialAlertDialogBuilder(owner).setView(emailLayout).setTitle(R.string.sermon_notes_email_dialog_title).setPositiveButton(R.string.sermon_notes_email_dialog_send, (dialogInterface, sendId) -> {
				String newEmail = editText.getText().toString().trim();
				if (Utils.isEmailValid(newEmail)) {
					storeNotesEmail(newEmail);
					callStoreNotes(note);
					callEmailNotes(newEmail);
					dialogInterface.dismiss();
				} else {
					// Invalid address
					showBadEmailDialog();
				}
			}).setNegativeButton(R.string.cancel, (dialog, id) -> {
			});

			// Show the dialog and focus the edit text
			owner.showDialog(emailDialog).setOnShowListener(dialog -> {
				// The edit text is focused only once the dialog is shown.
				DeviceUtil.focusEditText(editText, owner);
			});
		}
	};

	/**
	 * Saving also requires a selected note.
	 */
	private final View.OnClickListener saveNotesClickListener = view -> {
		if (note != null) {
			callSaveNotesUrl();
		}
	};

	private final View.OnClickListener playerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (note != null) {
				// When play() returns false, the helper is paused instead.
				if (!mediaPlayerHelper.play()) {
					mediaPlayerHelper.pause();
				}
			}
		}
	};
}
