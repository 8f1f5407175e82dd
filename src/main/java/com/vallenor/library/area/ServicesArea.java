/*
 * The service-times area shows a ServiceTimesFragment and holds a list of services that its caller
 * sets. Its static helpers store one preferred service per church as a single string under a key
 * built from the church id. setPreferedService writes that string, getPreferedServiceTitle reads
 * back its first line, and restorePreferedService edits without applying.
 */
package com.vallenor.library.area;

import android.content.SharedPreferences;

import com.vallenor.library.LibApplication;
import com.vallenor.library.fragment.ServiceTimesFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Service;
import com.vallenor.library.util.StringUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ServicesArea extends AbstractArea implements AbstractArea.FragmentProviderArea<ServiceTimesFragment> {

	public static final String AREA_TYPE = "services";

	private List<Service> services;

	public ServicesArea(Church church, String id) {
		super(church, AREA_TYPE, id);
	}

	@Nullable
	@Override
	public ServiceTimesFragment getFragment() {
		ServiceTimesFragment result = new ServiceTimesFragment();
		result.setArguments(getArguments());
		return result;
	}

	public static String getPreferedService(String churchId) {
		LibApplication libApp = LibApplication.getInstance();
		return libApp.getSettings().getString(String.format("PREFS_PREFFERED_SERVICE_%1$s", churchId), null);
	}

	/**
	 * For title "Sunday Worship", start "10:00" and day "Sun", the stored text is "Sunday
	 * Worship\n10:00 @ Sun", and this returns "Sunday Worship". It returns null when nothing or
	 * only a blank value is stored. A title that itself holds a newline comes back cut at that
	 * newline.
	 */
	public static String getPreferedServiceTitle(String churchId) {
		String preferedService = getPreferedService(churchId);

		// the stored value is "title\nstart @ day"
		if (StringUtils.isNotBlank(preferedService)) {
			String[] serviceParts = preferedService.split("\n");
			if (serviceParts.length > 0) {
				return serviceParts[0];
			}
		}
		return null;
	}

	/**
	 * Changes only the caller's editor and does not apply it. A blank description removes the key,
	 * so getPreferedService then returns null.
	 */
	public static void restorePreferedService(SharedPreferences.Editor editor, String churchId, String serviceDescription) {
		if (StringUtils.isNotBlank(serviceDescription)) {
			editor.putString(String.format("PREFS_PREFFERED_SERVICE_%1$s", churchId), serviceDescription);
		} else {
			editor.remove(String.format("PREFS_PREFFERED_SERVICE_%1$s", churchId));
		}
	}

	public List<Service> getServices() {
		return services;
	}

	public static void setPreferedService(String churchId, Service service) {
		LibApplication libApp = LibApplication.getInstance();
		SharedPreferences.Editor editor = libApp.getSettings().edit();
		// The title, start and day go through %s, so each is written in its string form.
		String serviceDescription = String.format("%1$s\n%2$s @ %3$s", service.getTitle(), service.getStart(), service.getDay());
		restorePreferedService(editor, churchId, serviceDescription);
		editor.apply();
	}

	@Override
	public boolean isShowInMoreMenu() {
		return false;
	}

	public void setServices(List<Service> services) {
		this.services = services;
	}

}
