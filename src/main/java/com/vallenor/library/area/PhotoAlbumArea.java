/*
 * A single photo album that is both a feed area and a home entry or click target. PhotosArea
 * builds it from an album element, and the default feed URL formatted from the church and album
 * ids is then replaced through setFeedURL. parseEntries turns the album feed into Photo objects
 * whose image and thumbnail URLs resolve against the document's xml:base. buildEntryFromXML yields
 * no entry, so photos come from parseEntries. The date, cover image and summary are only the
 * values the builder sets, and they stay null until then.
 */
package com.vallenor.library.area;

import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.photos.PhotosAlbumFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Photo;
import com.vallenor.library.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhotoAlbumArea extends AbstractFeedArea<Photo, PhotosAlbumFragment> implements Entry, ClickTarget {
	private final static String TAG = "PhotoAlbumArea";

	private static final boolean DEBUG = false;

	private String areaId;
	private String imageURL;
	private Date date;
	private String summary;

	/**
	 * The church and type come from the parent PhotosArea, and areaId keeps the parent's id so
	 * getArguments can pass both the parent id and this album's id.
	 */
	public PhotoAlbumArea(PhotosArea area, String photoAlbumId, String title) {
		super(area.getChurch(), area.getType(), photoAlbumId,
				LibApplication.getInstance().getString(R.string.default_church_photo_album_url, area.getChurch().getId(), photoAlbumId));
		setTitle(title);
		setAreaId(area.getId());
	}

	@Override
	protected Photo buildEntryFromXML(Church church, Element entryElement) {
		return null;
	}

	private void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	@Override
	protected Date getUpdatedDate(Element element) {
		return new Date();
	}

	@Override
	public String getAreaId() {
		return areaId;
	}

	@Override
	public String getAreaType() {
		return "photoalbum";
	}

	/**
	 * The fragment from getFragment reads the parent area id under the area key and this album's
	 * id under the entry key.
	 */
	@Override
	public Bundle getArguments() {
		Bundle bundle = super.getArguments();
		bundle.putString("com.vallenor.XTRA_AREA_ID", areaId);
		bundle.putString("com.vallenor.XTRA_ENTRY_ID", getId());
		return bundle;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Nullable
	@Override
	public PhotosAlbumFragment getFragment() {
		return PhotosAlbumFragment.newInstance(getArguments());
	}

	@Override
	public String getGotoItemId() {
		return getId();
	}

	@Override
	public GOTOITEMTYPE getGotoItemType() {
		return GOTOITEMTYPE.AreaItem;
	}

	@Override
	public String getGotoUrl() {
		return null;
	}

	@Override
	public String getImageURL() {
		return imageURL;
	}

	@Override
	public Map<String, String> getStatLogParamters() {
		Map<String, String> params = new HashMap<>();
		params.put("id", getId());
		params.put("title", getTitle());
		return params;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getVideoURL() {
		return null;
	}

	/**
	 * Returns true even before setImageURL, while imageURL is still null.
	 */
	@Override
	public boolean hasImageURL() {
		return true;
	}

	@Override
	public boolean hasVideoURL() {
		return false;
	}

	@Override
	protected List<Photo> parseEntries(Document document, int page) throws MalformedURLException {
		List<Photo> result = new ArrayList<>();

		Element documentElement = document.getDocumentElement();
		URL baseURI = new URL(documentElement.getAttribute("xml:base"));

		// each <list> element holds one image path per line, relative to xml:base
		NodeList listElements = document.getElementsByTagName("list");
		for (int j = 0; j < listElements.getLength(); j++) {
			Element listElement = (Element) listElements.item(j);
			// Undoes &amp; and &quot; left escaped in the text and drops tabs.
			String content = listElement.getTextContent().replaceAll("&amp;", "&").replaceAll("&quot;", "\"").replace("\t", "");
			// Splitting "a.png\r\nb.png" gives "a.png", "" and "b.png". The empty piece is skipped
			// below, so counting uses result.size() and not i.
			String[] images = content.split("[\n\r]");

			for (int i = 0; i < images.length; i++) {
				String image = images[i].trim();
				if (StringUtils.isNotBlank(image)) {
					// The index is the photo's position among the album's photos, which the viewer
					// opens at.
					Photo photo = new Photo(getChurch(), getId(), result.size());
					photo.setAreaId(getAreaId());
					// With a base ending in /album/ and the line "p/1.png", the image resolves to
					// /album/p/1.png and the thumbnail to /album/thumbs/p/1.jpg. Only a trailing
					// .png becomes .jpg, so "1.gif" keeps its name. A base without a trailing
					// slash has its last segment replaced.
					URL imageURI = new URL(baseURI, image);
					photo.setImageURL(imageURI.toString());
					URL thumbnailURI = new URL(baseURI, "thumbs/" + image.replaceAll("\\.png$", ".jpg"));
					photo.setThumbnailURL(thumbnailURI.toString());
					if (DEBUG)
						Log.d(TAG, "parsed photo " + imageURI.toString());
					result.add(photo);
				} else {
					if (DEBUG)
						Log.d(TAG, "skipped photo");
				}

			}
		}
		return result;
	}

	public void setDate(Date articleDate) {
		this.date = articleDate;
	}

	public void setImageURL(String string) {
		this.imageURL = string;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
