/*
 * Models a live-stream area whose chat details load off the main thread and reach observers
 * through one LiveData, and keeps a per-church chat user name in the app settings.
 * reloadLiveStreamChat creates that LiveData on first use and starts a background task. The task
 * asks the church for the stream by directId, then either parses the stream's feed or posts the
 * stream as it is. getLiveStreamChat reuses the LiveData once it exists. directId comes from the
 * area XML or setDirectId and must be set before a reload for the lookup to see it. The user-name
 * helpers all build the same settings key from the church id.
 */
package com.vallenor.library.area;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.fragment.livestream.LiveStreamVideoChatPlayerFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.LiveStreamChat;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;

import java.io.InputStream;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LiveStreamVideoArea extends AbstractArea implements AbstractArea.FragmentProviderArea<LiveStreamVideoChatPlayerFragment> {

	private static final String TAG = LiveStreamVideoArea.class.getSimpleName();

	public static final String AREA_TYPE = "livestream";

	private String directId;

	private MutableLiveData<LiveStreamChat> liveStreamChatLD;

	public LiveStreamVideoArea(Church church, String id) {
		super(church, AREA_TYPE, id);
	}

	@Nullable
	@Override
	public LiveStreamVideoChatPlayerFragment getFragment() {
		return LiveStreamVideoChatPlayerFragment.newInstance(getArguments());
	}

	/**
	 * Once the LiveData exists, no new load is started here. setValue must run on the main thread,
	 * so this method must be called there too.
	 */
	public LiveData<LiveStreamChat> getLiveStreamChat() {
		if (liveStreamChatLD != null) {
			// re-emit the current value so observers get notified again
			liveStreamChatLD.setValue(liveStreamChatLD.getValue());
			return liveStreamChatLD;
		}
		return reloadLiveStreamChat();
	}

	/**
	 * Tries the stored name first, then the first name of an identified user, then falls back to
	 * an empty string.
	 */
	public static String getSuggestedUsername(String churchId) {
		LibApplication libApp = LibApplication.getInstance();
		String userName = getUsername(churchId);
		if (StringUtils.isNotBlank(userName)) {
			return userName;
		} else if (libApp.getTHubUtils().isIdentified()) {
			return libApp.getTHubUtils().getFirstName();
		} else {
			return "";
		}
	}

	public static String getUsername(String churchId) {
		LibApplication libApp = LibApplication.getInstance();
		return libApp.getSettings().getString(String.format("PREFS_PROFILE_USER_NAME_%1$s", churchId), null);
	}

	/**
	 * Changes only the caller's editor and does not apply it. A blank name removes the key, so
	 * getUsername then returns null.
	 */
	public static void restoreUsername(SharedPreferences.Editor editor, String churchId, String userName) {
		if (StringUtils.isNotBlank(userName)) {
			editor.putString(String.format("PREFS_PROFILE_USER_NAME_%1$s", churchId), userName);
		} else {
			editor.remove(String.format("PREFS_PROFILE_USER_NAME_%1$s", churchId));
		}
	}

	@Override
	public void initFromXML(Element element) {
		super.initFromXML(element);
		directId = element.getAttribute("directId");
	}

	/**
	 * Uses apply, so the write finishes asynchronously after this returns.
	 */
	public static void setUsername(String churchId, String userName) {
		LibApplication libApp = LibApplication.getInstance();
		SharedPreferences.Editor editor = libApp.getSettings().edit();
		restoreUsername(editor, churchId, userName);
		editor.apply();
	}

	/**
	 * Returns the shared LiveData at once, before the background load ends. The task runs off the
	 * main thread, so it must use postValue. Any exception along the way posts null.
	 */
	public LiveData<LiveStreamChat> reloadLiveStreamChat() {
		if (liveStreamChatLD == null) {
			liveStreamChatLD = new MutableLiveData<>();
		}

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					final LiveStreamChat liveStream = getChurch().getLiveStream(directId);
					if (liveStream != null) {
						// With a feed URL, the feed's single channel element replaces the stream
						// object. If the feed has no channel or more than one, or no stream could
						// be opened, nothing is posted and observers keep the old value.
						if (StringUtils.isNotBlank(liveStream.getFeedURL())) {
							InputStream inputStream = getApplication().getLoader().getCachedInputStream(liveStream.getFeedURL(), true);
							if (inputStream != null)
								try {
									Document xml;
									NodeList elementsByTagName;
									xml = IOUtils.getXMLFromStream(inputStream);
									elementsByTagName = xml.getDocumentElement().getElementsByTagName("channel");
									if (elementsByTagName.getLength() == 1) {
										Node entryNode = elementsByTagName.item(0);
										if (entryNode.getNodeType() == Node.ELEMENT_NODE) {
											Element entryElement = (Element) entryNode;
											LiveStreamChat liveStream2 = new LiveStreamChat(getChurch()).decodeFromXML(entryElement);
											liveStreamChatLD.postValue(liveStream2);
										}
									}
								} finally {
									// Closing in finally releases the stream even when parsing
									// throws.
									inputStream.close();
								}
						} else {
							liveStreamChatLD.postValue(liveStream);
						}
					} else {
						// Null tells observers that the church has no stream for this directId.
						liveStreamChatLD.postValue(null);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					liveStreamChatLD.postValue(null);
				}
				return null;
			}
		}.execute();
		return liveStreamChatLD;
	}

	public void setDirectId(String directId) {
		this.directId = directId;
	}
}
