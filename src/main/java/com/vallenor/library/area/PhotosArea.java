/*
 * The photo-albums list area. It fetches the church's album index feed, whose default URL is
 * formatted with the church id. parseEntries turns each album element into a PhotoAlbumArea
 * carrying its date, its feed URL, cover image and summary. PhotosFragment lists those albums and
 * PhotosAlbumFragment shows one, through the detail provider. The area also answers to the detail
 * and viewer type aliases. showEntry maps home-feed PhotoAlbum items onto the loaded album with
 * the same id, loading the albums first when needed.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.photos.PhotosAlbumFragment;
import com.vallenor.library.fragment.photos.PhotosFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PhotoAlbum;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.XMLUtils;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PhotosArea extends AbstractFeedArea<PhotoAlbumArea, PhotosFragment> implements AbstractFeedArea.ItemDetailFragmentProvider<PhotosAlbumFragment> {

	private final static String TAG = "PhotosArea";

	private static final boolean DEBUG = false;

	public static final String AREA_TYPE = "photoalbum";
	public static final String PHOTOALBUM_DETAIL_AREA_TYPE = "photoalbum-detail";
	public static final String PHOTOALBUM_VIEWER_AREA_TYPE = "photoalbum-viewer";

	private static final String[] alias = {PHOTOALBUM_DETAIL_AREA_TYPE, PHOTOALBUM_VIEWER_AREA_TYPE};

	public PhotosArea(Church church, String id) {
		super(church, AREA_TYPE, id,
				LibApplication.getInstance().getString(R.string.default_church_photo_albums_url, church.getId()));
	}

	@Override
	protected PhotoAlbumArea buildEntryFromXML(Church church, Element entryElement) {
		return null;
	}

	@Override
	protected Date getUpdatedDate(Element element) {
		return new Date();
	}

	@Nullable
	@Override
	public PhotosFragment getFragment() {
		return PhotosFragment.newInstance(getArguments());
	}

	@Override
	public AbstractArea.FragmentProviderArea<PhotosAlbumFragment> getItemDetailFragmentProvider(Bundle bundle) {
		return () -> PhotosAlbumFragment.newInstance(bundle);
	}

	/**
	 * A home feed item is a PhotoAlbum, not one of this area's albums: it opens the album of the
	 * same id, once the albums are loaded.
	 */
	@Override
	public <I2 extends Entry, T extends LibAbstractActivity<LibApplication>> void showEntry(T activity, I2 entry) {
		// Entries that are not PhotoAlbum items are shown as given. A PhotoAlbum is looked up by
		// id only when the albums are already loaded.
		if (!(entry instanceof PhotoAlbum) || isLoaded()) {
			super.showEntry(activity, entry instanceof PhotoAlbum ? getEntryById(entry.getId()) : entry);
			return;
		}
		// The listener runs on the activity's main executor, so showEntry touches the UI on the
		// main thread. It does nothing if the activity stopped being live while loading.
		loadInitialAsync().addListener(() -> {
			if (AbstractFragment.isLiveActivity(activity)) {
				super.showEntry(activity, getEntryById(entry.getId()));
			}
		}, ContextCompat.getMainExecutor(activity));
	}

	@Override
	public String[] getTypeAlias() {
		return alias;
	}

	@Override
	protected List<PhotoAlbumArea> parseEntries(Document document, int page) throws MalformedURLException, ParseException {
		List<PhotoAlbumArea> result = new ArrayList<>();
		Element documentElement = document.getDocumentElement();
		String baseURL = documentElement.getAttribute("xml:base");

		NodeList nodes = document.getElementsByTagName("album");
		Node albumNode;
		for (int j = 0; j < nodes.getLength(); j++) {
			albumNode = nodes.item(j);
			if (albumNode.getNodeType() == Node.ELEMENT_NODE) {
				Element albumElement = (Element) albumNode;
				String album = XMLUtils.getFromXML(albumElement.getAttribute("itemId"));
				String title = XMLUtils.getFromXML(albumElement.getAttribute("title"));
				PhotoAlbumArea photoAlbum = new PhotoAlbumArea(this, album, title);
				photoAlbum.setDate(ISO8601DateParser.parse(XMLUtils.getFromXML(albumElement.getAttribute("updated"))));
				photoAlbum.setFeedURL(decodeURL(baseURL, XMLUtils.getFromXML(albumElement.getAttribute("feedUrl"))).toString());
				photoAlbum.setImageURL(decodeURL(baseURL, XMLUtils.getFromXML(albumElement.getAttribute("imageUri"))).toString());
				// The summary is the album element's whole text content, including any nested
				// text.
				photoAlbum.setSummary(albumElement.getTextContent());
				result.add(photoAlbum);
			}
		}
		return result;
	}
}
