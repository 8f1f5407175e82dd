/*
 * Shows one prayer request from a prayer wall area (author initial, title, date, HTML body, pray
 * count and comments) and lets the user commit to pray or post a comment. resolveArea reads the
 * area and entry ids from the arguments, onCreateView inflates and themes the views and wires the
 * listeners, and onItemSelected fills them from the chosen request. The commit button's listener
 * comes from PrayerWallUtils, and the result returns through mCommitResult. The send button runs
 * CommentAsyncTask, which posts through PrayerWallUtils.postPrayComment and appends the comment
 * locally on success. onCreateView must run before onItemSelected, because it sets commentView,
 * sendButton and commitToPrayIconDrawable, which the later methods use.
 */
package com.vallenor.library.fragment.prayerwall;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.FabHelper;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.PrayerWallPostDetailBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ImageUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PrayerWallPostFragment extends AbstractItemChurchFragment<PrayRequest, PrayerWallArea, ChurchActivity>
    implements View.OnClickListener {

  private static final boolean DEBUG = false;
  private static final String TAG = PrayerWallPostFragment.class.getSimpleName();

  /**
   * Bit for the comment field in validationState; with only this bit in use, the send button is
   * enabled only when validationState equals 1, that is when the comment is not blank.
   */
  private static final int COMMENT_MASK = 1;

  private PrayerWallPostDetailBinding binding;
  private Drawable commitToPrayIconDrawable;
  private TextInputLayout commentView;
  private FloatingActionButton sendButton;
  private View waitSpinner;

  /**
   * Bit set of input fields that currently hold non-blank text; it starts at 0, so the send button
   * is disabled until the user types.
   */
  private int validationState = 0;

  /**
   * Font glyph icon for the commit button; its drawable is tinted in the church theme colour or
   * light gray depending on whether committing is allowed.
   */
  private final Icon commitToPrayIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF164);

  /**
   * Set by onFocusListener to the view that has focus, and cleared only when that same view loses
   * focus.
   */
  private EditText currentView;
  private PrayRequest mPrayRequest;
  private PrayerWallUtils mPrayerWallUtils;

  private final View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus)
        currentView = (EditText) v;
      else if (currentView == v)
        currentView = null;
    }
  };

  /**
   * Callback for the commit-to-pray task; error leaves the button as it is, so the user can try
   * again.
   */
  private final PrayerWallUtils.CommitToPrayResult mCommitResult = new PrayerWallUtils.CommitToPrayResult() {
    public void error() {
    }

    public void sucess(int prayCount) {
      // The view is only touched while the fragment is live, because the task may finish after the
      // view is gone.
      if (AbstractFragment.Companion.isLiveFragment(PrayerWallPostFragment.this)) {
        // Builds for example "12 praying" from a count of 12 and a count label of "praying".
        String label = String.format("%1$d %2$s",
            prayCount,
            getChurch().getCustomLabel(Church.CUSTOM_LABEL.wallLikeCountText, R.string.prayerwall_post_praying_format));
        binding.prayerwallPrayCount.setText(label);
        disableCommiting();
      }
    }

  };

  /**
   * Arguments must carry the area and entry ids that resolveArea reads.
   */
  public static PrayerWallPostFragment newInstance(Bundle args) {
    PrayerWallPostFragment f = new PrayerWallPostFragment();
    f.setArguments(args);
    f.setHasOptionsMenu(true);
    return f;
  }

  /**
   * The icon drawable is the same object set as the button's compound drawable, so the gray filter
   * shows on the button.
   */
  private void disableCommiting() {
    binding.buttonCommitToPray.setClickable(false);
    binding.buttonCommitToPray.setEnabled(false);
    binding.buttonCommitToPray.setFocusable(false);

    binding.buttonCommitToPray.setTextColor(getResources().getColor(R.color.lightGray));
    commitToPrayIconDrawable.setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
  }

  /**
   * setOnClickListener makes the view clickable again, which undoes setClickable(false) from
   * disableCommiting; the new listener is bound to this request.
   */
  private void enableCommiting(PrayRequest request) {
    binding.buttonCommitToPray.setOnClickListener(mPrayerWallUtils.getCommitToPrayClickListener(owner, this, request, mCommitResult));
    binding.buttonCommitToPray.setEnabled(true);
    binding.buttonCommitToPray.setFocusable(true);

    owner.getThemeHelper().setChurchThemeColor(binding.buttonCommitToPray);
    commitToPrayIconDrawable.setColorFilter(getChurch().getThemeColorFilter());
  }

  /**
   * Draws a 50 by 50 circle in the church theme colour behind the author's initial.
   */
  @SuppressLint("NewApi") private void setAuthorInitialBackground() {
    Drawable letterBackground = ImageUtils.drawCircle(this.getActivity(), 50, 50, getChurch().getThemeColor());
    binding.prayerwallAuthorLetter.setBackground(letterBackground);
  }

  /**
   * Clears the list and rebuilds every row from the request's comments, so calling it again after
   * adding a comment does not duplicate rows.
   */
  private void setComments() {
    LayoutInflater inflater = LayoutInflater.from(owner);
    binding.commentsList.removeAllViews();
    for (PrayComment c : mPrayRequest.getComments()) {
      View view = inflater.inflate(R.layout.listitem_prayerwall_comment, binding.commentsList, false);
      // The row's comment view shares its id with the sheet's comment field; rows take no part in the saved state.
      view.setSaveFromParentEnabled(false);
      TextView tvDate = (TextView) view.findViewById(R.id.date);
      TextView tvComment = (TextView) view.findViewById(R.id.comment);
      TextView tvGlyph = (TextView) view.findViewById(R.id.glyph);

      owner.getThemeHelper().setChurchThemeColor(tvGlyph);

      tvDate.setText(DateUtils.formatMediumDateTime(owner, c.getCreationdate()));
      tvComment.setText(Utils.fromHtml(c.getComment()));

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Gives each row an 8 dp gap above and below.
      lp.bottomMargin = lp.topMargin = (int) ThemeHelper.dipToPixels(8f);
      binding.commentsList.addView(view, lp);
    }
  }

  @Override
  public PrayRequest getSelectedItem() {
    return mPrayRequest;
  }

  /**
   * An areaId that is already set is kept; the arguments are used only when it is still null.
   */
  @Override
  protected void resolveArea() {
    Bundle args = this.getArguments();
    if (areaId == null && args != null) {
      areaId = args.getString("com.vallenor.XTRA_AREA_ID");
    }
    // The area is looked up only when a church is loaded and the id is not blank; otherwise area
    // and the request keep their earlier values.
    if (getChurch() != null && StringUtils.isNotBlank(areaId))
      this.area = (PrayerWallArea) getChurch().getAreaById(areaId);

    if (area != null) {
      String itemId = args.getString("com.vallenor.XTRA_ENTRY_ID");
      if (StringUtils.isNotBlank(itemId))
        mPrayRequest = area.getEntryById(itemId);
    }
  }

  /**
   * While the comment sheet is open, back closes the sheet and hides the keyboard instead of
   * leaving the screen.
   */
  @Override public boolean onBackPressed() {
    if (binding.newCommentButton.isExpanded()) {
      DeviceUtil.hideSoftKeyboard(owner);
      binding.newCommentButton.setExpanded(false);
      return true;
    }

    return super.onBackPressed();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // Opening the sheet always starts with an empty comment.
    if (id == R.id.new_comment_button) {
      commentView.getEditText().setText("");
      binding.newCommentButton.setExpanded(true);
    } else if (id == R.id.sendCommentButton) {
      // Offline, the send tap does nothing and shows no message.
      if (DeviceUtil.isOnline(application)) {
        DeviceUtil.hideSoftKeyboard(owner);

        CommentAsyncTask commentAsyncTask = new CommentAsyncTask(owner, this);
        commentAsyncTask.execute(commentView.getEditText().getText().toString());
      }
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Fetched first, because enableCommiting later builds its listener from it.
    mPrayerWallUtils = application.getPrayerWallUtils();

    this.binding = PrayerWallPostDetailBinding.inflate(inflater, container, false);

    commitToPrayIconDrawable = commitToPrayIcon.getDrawable(Icon.SIZE.PRAYERWALL_ICON);
    // Tinted in the theme colour at creation; onItemSelected later switches it to gray or back.
    commitToPrayIconDrawable.setColorFilter(getChurch().getThemeColorFilter());
    binding.buttonCommitToPray.setCompoundDrawablesWithIntrinsicBounds(commitToPrayIconDrawable, null, null, null);

    owner.getThemeHelper().setChurchThemeColor(this.binding.buttonCommitToPray);
    owner.getThemeHelper().setChurchThemeColor(this.binding.prayerwallPrayCount);

    this.setAuthorInitialBackground();

    binding.buttonCommitToPray.setText(getChurch().getCustomLabel(Church.CUSTOM_LABEL.wallLikeButtonText, R.string.prayerwall_post_commit_to_pray));
    // Shows the label without a number until onItemSelected puts the count in front of it.
    binding.prayerwallPrayCount.setText(getChurch().getCustomLabel(Church.CUSTOM_LABEL.wallLikeCountText, R.string.prayerwall_post_praying_format));

    binding.newCommentButton.setColorFilter(getChurch().getThemeComplementaryColor());
    binding.newCommentButton.setBackgroundTintList(ColorStateList.valueOf(getChurch().getThemeColor()));
    binding.newCommentButton.setOnClickListener(this);

    // The comment field and send button live inside the bottom sheet, so they are looked up there.
    this.commentView = (TextInputLayout) binding.sheet.findViewById(R.id.comment);
    commentView.setOnFocusChangeListener(onFocusListener);
    commentView.getEditText().addTextChangedListener(new MyTextWatcher(COMMENT_MASK));
    commentView.requestFocus();

    this.sendButton = (FloatingActionButton) binding.sheet.findViewById(R.id.sendCommentButton);
    sendButton.setOnClickListener(this);

    // The progress message is set once here; CommentAsyncTask only toggles the spinner's
    // visibility.
    this.waitSpinner = binding.waitSpinnerProgressBar;
    this.getThemeHelper().setProgressBarTheme(waitSpinner);
    TextView tv = (TextView) waitSpinner.findViewById(R.id.progressMessage);
    tv.setText(R.string.prayerwall_submission_trying);
    tv.setVisibility(View.VISIBLE);

    // With validationState still 0, this leaves the send button gray and disabled.
    updateSendButtonState();
    return this.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
  }

  /**
   * A null item shows the spinner and leaves the current content in place.
   */
  @Override public void onItemSelected(PrayRequest item) {
    if (item == null) {
      this.showSpinner();
      return;
    }
    // Compared by reference, so the same request object is not logged again when it is reselected.
    if (item != mPrayRequest)
      Stats.logItem(getChurch(), area, item);

    this.mPrayRequest = item;

    this.showContent();

    // Closes the sheet and clears any draft, so a half-written comment does not carry over to
    // another request.
    binding.newCommentButton.setExpanded(false);
    commentView.getEditText().setText("");

    // Takes the author's first character in lower case, for example "Author" becomes "a".
    binding.prayerwallAuthorLetter.setText(item.getAuthor().substring(0, 1).toLowerCase());
    binding.prayerwallAuthor.setText(getString(R.string.prayerwall_post_by_author_format, item.getAuthor()));

    binding.prayerwallTitle.setText(item.getTitle());
    binding.prayerwallDate.setText(DateUtils.formatMediumDate(owner, item.getDate()));
    binding.prayerwallRequest.setText(item.getContentHTML());
    // Makes the links in the HTML body clickable.
    binding.prayerwallRequest.setMovementMethod(new LinkMovementMethod());

    String label = String.format("%1$d %2$s",
        item.getPrayCount(),
        getChurch().getCustomLabel(Church.CUSTOM_LABEL.wallLikeCountText, R.string.prayerwall_post_praying_format));
    binding.prayerwallPrayCount.setText(label);

    this.setComments();

    // Offline, the button is disabled, so no listener bound to an earlier request stays active.
    if (DeviceUtil.isOnline(application)) {
      if (item.isAlreadyCommited()) {
        disableCommiting();
      } else {
        enableCommiting(item);
      }
    } else {
      disableCommiting();
    }
  }

  @Override public void onPause() {
    super.onPause();
    FabHelper.animateFABDown(getActivity(), binding.newCommentButton);
  }

  @Override public void onResume() {
    super.onResume();
    FabHelper.animateFABUp(getActivity(), binding.newCommentButton);
  }

  @Override public void onStop() {
    super.onStop();
    DeviceUtil.hideSoftKeyboard(owner);
  }

  /**
   * The button takes the theme colour and is enabled only when every validation bit in use is set;
   * otherwise it is light gray and disabled.
   */
  public void updateSendButtonState() {
    final boolean state = validationState == 1;
    if (state) {
      sendButton.setBackgroundTintList(ColorStateList.valueOf(getChurch().getThemeColor()));
    } else {
      int grayColor = getResources().getColor(R.color.lightGray);
      sendButton.setBackgroundTintList(ColorStateList.valueOf(grayColor));
    }
    sendButton.setEnabled(state);
  }

  /**
   * Holds the activity and fragment weakly, so the task does not keep them alive, and checks that
   * they are live before it works and before it updates the UI.
   */
  private static class CommentAsyncTask extends AsyncTask<String, Void, Boolean> {
    private final WeakReference<ChurchActivity> activityRef;
    private final WeakReference<PrayerWallPostFragment> fragmentRef;
    /**
     * Stored in the background so onPostExecute can build the local copy of the sent comment.
     */
    private String comment;

    public CommentAsyncTask(ChurchActivity activity, PrayerWallPostFragment fragment) {
      this.activityRef = new WeakReference<>(activity);
      this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Returns false when the fragment is gone or the post throws; postPrayComment itself also
     * returns false on failure.
     */
    @SuppressWarnings("unused") protected Boolean doInBackground(String... args) {
      ChurchActivity activity = this.activityRef.get();
      PrayerWallPostFragment f = this.fragmentRef.get();
      if (!AbstractFragment.Companion.isLiveFragment(activity, f)) {
        return Boolean.FALSE;
      }

      try {
        comment = args[0];
        return f.mPrayerWallUtils.postPrayComment(f.mPrayRequest, f.getChurch(), args[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return Boolean.FALSE;
    }

    protected void onPostExecute(Boolean result) {
      ChurchActivity activity = this.activityRef.get();
      PrayerWallPostFragment f = this.fragmentRef.get();
      if (!AbstractFragment.Companion.isLiveFragment(activity, f))
        return;

      // The spinner is hidden on both success and failure.
      f.waitSpinner.setVisibility(View.GONE);
      // On success the sheet collapses and the sent comment is added to the list.
      if (result) {
        f.binding.newCommentButton.setExpanded(false);
        PrayComment sent = new PrayComment();
        sent.setComment(comment);
        // The local copy uses the device's current time, not a time from the server.
        sent.setCreationdate(new Date());
        f.mPrayRequest.addComment(sent);
        f.setComments();
      } else {
        Snackbar bar = Snackbar.make(activity.getRootLayout(), R.string.prayerwall_submission_error_network, Snackbar.LENGTH_LONG);
        TextView tv = ((TextView) bar.getView().findViewById(R.id.snackbar_text));
        // Lets the error text wrap over several lines instead of being cut off.
        tv.setSingleLine(false);
        bar.show();
      }
    }

    protected void onPreExecute() {
      // Shows the spinner on the main thread before the post starts.
      this.fragmentRef.get().waitSpinner.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets its mask bit in validationState while the text is not blank and clears the bit otherwise,
   * then refreshes the send button.
   */
  private class MyTextWatcher implements TextWatcher {
    private final int mask;

    public MyTextWatcher(int mask) {
      this.mask = mask;
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (StringUtils.isNotBlank(s.toString())) {
        PrayerWallPostFragment.this.validationState |= mask;
      } else {
        PrayerWallPostFragment.this.validationState &= ~mask;
      }
      updateSendButtonState();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // nothing to do
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // nothing to do
    }
  }
}
