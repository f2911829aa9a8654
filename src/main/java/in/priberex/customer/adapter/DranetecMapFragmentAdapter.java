/*
 * Configures the tracking map: which task IDs to follow and which marker icon represents the
 * driver. The task list starts empty and is replaced wholesale by setTaskId, so nothing is tracked
 * until the caller supplies IDs. The icon comes from the cab category of the Driver given at
 * construction. Every display option this class overrides returns false, leaving only the tracked
 * marker.
 */
package in.priberex.customer.adapter;

import android.content.Context;
import android.util.Log;

import in.priberex.customer.R;
import in.priberex.customer.pojo.Driver;

import io.dranetec.lib.consumer.view.HTMapAdapter;
import io.dranetec.lib.consumer.view.HTMapFragment;

import java.util.ArrayList;
import java.util.List;

public class DranetecMapFragmentAdapter extends HTMapAdapter {

	private final static String TAG = "DranetecMap";
	private Driver driver;
	private List<String> taskIdList;

	public DranetecMapFragmentAdapter(Context mContext, Driver driver) {
		super(mContext);
		this.driver = driver;
		taskIdList = new ArrayList<>();
	}

	/**
	 * Stores the caller's list reference, so later changes to that list are what getTaskIDsToTrack
	 * returns.
	 */
	public void setTaskId(List<String> taskIdList) {
		this.taskIdList = taskIdList;
	}

	@Override
	public List<String> getTaskIDsToTrack(HTMapFragment mapFragment) {
		return taskIdList;
	}

	@Override
	public int getHeroMarkerIconForTaskID(final HTMapFragment mapFragment,
			final String taskID) {
		Log.i(TAG, "Jamie Driver details : " + driver.toString());

		int icon = 0;

		// Matched case-insensitively, so "SUV" gets map_suv; a null or unknown category falls back
		// to the library's default icon.
		if (driver.getCab_category() != null
				&& driver.getCab_category().equalsIgnoreCase(
						"bike")) {
			icon = R.drawable.map_bike;
		} else if (driver.getCab_category() != null
				&& driver.getCab_category().equalsIgnoreCase(
						"suv")) {
			icon = R.drawable.map_suv;
		} else if (driver.getCab_category() != null
				&& driver.getCab_category().equalsIgnoreCase(
						"sedan")) {
			icon = R.drawable.map_sedan;
		} else if (driver.getCab_category() != null
				&& driver.getCab_category().equalsIgnoreCase(
						"hatchback")) {
			icon = R.drawable.map_hatchback;
		} else {
			icon = super.getHeroMarkerIconForTaskID(mapFragment, taskID);
		}

		return icon;
	}

	@Override
	public boolean showOrderStatusToolbar(HTMapFragment mapFragment) {
		return false;
	}

	@Override
	public boolean showSourceMarkerForTaskID(final HTMapFragment mapFragment,
			final String taskID) {
		return false;
	}

	@Override
	public boolean showAddressInfoViewForTaskID(
			final HTMapFragment mapFragment, final String taskID) {
		return false;
	}

	@Override
	public boolean showDriverInfoForTaskID(HTMapFragment mapFragment,
			String taskID) {
		return false;
	}

	@Override
	public boolean showTaskSummaryForTaskID(HTMapFragment mapFragment,
			String taskID) {
		return false;
	}
}
