/*
 * Renders past trips, one row per Trip, with id, status, fare and a reformatted date. The
 * passenger is read from shared preferences once in the constructor, and its gender decides
 * whether rows get pink styling. Rows are inflated from the layout id passed in and cache their
 * views in a ViewHolder stored in the row's tag.
 */
package in.priberex.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.priberex.customer.R;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.pojo.Trip;
import in.priberex.customer.utils.FontUtils;
import in.priberex.customer.utils.SharedPrefUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PastTripsAdapter extends ArrayAdapter<Trip> {

	private int mSelection, mResId;
	private Context mContext;
	private ArrayList<Trip> mData;
	private Passenger mPassenger;

	public PastTripsAdapter(Context context, int resource, ArrayList<Trip> objects) {
		super(context, resource, objects);
		mContext = context;
		// getCount and getView read this list directly, so it must hold every trip that is shown.
		mData = objects;
		mResId = resource;

		mPassenger = SharedPrefUtil.getPassenger(mContext);

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Trip trip = mData.get(position);

		ViewHolder mViewHolder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated with a null parent, so the row root's layout params from XML are not
			// applied; the ViewHolder is created only here and reused through the tag for recycled
			// rows.
			convertView = inflater.inflate(mResId, null);

			mViewHolder = new ViewHolder();
			mViewHolder.relItem = (RelativeLayout) convertView.findViewById(R.id.relItem);
			mViewHolder.txtId = (TextView) convertView.findViewById(R.id.txtTripId);
			mViewHolder.txtFare = (TextView) convertView.findViewById(R.id.txtTripFare);
			mViewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtTripDate);
			mViewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtTripStatus);

			convertView.setTag(mViewHolder);

		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		mViewHolder.txtId.setText("Trip Id: " + trip.getTrip_id());
		mViewHolder.txtStatus.setText("Status: " + trip.getTrip_status());
		mViewHolder.txtFare.setText("Fare: " + trip.getTrip_fare());
		mViewHolder.txtDate.setText(getFormatedDate(trip.getTrip_date()));

		FontUtils.setTextViewFont(mContext, FontUtils.FONT_LIGHT,
				mViewHolder.txtDate, mViewHolder.txtFare, mViewHolder.txtId, mViewHolder.txtStatus);

		// Matched case-insensitively; only "female" changes the row background and the date badge.
		if (mPassenger.getGender() != null
				&& mPassenger.getGender().equalsIgnoreCase(
						"female")) {
			mViewHolder.relItem.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
			mViewHolder.txtDate.setBackgroundResource(R.drawable.bg_past_trip_date_didi);
		}
		return convertView;
	}

	public int getSelection() {
		return mSelection;
	}

	public void setSelection(int mSelection) {
		this.mSelection = mSelection;
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and rewrites it as day, short month and two-digit year, then a
	 * newline and the short weekday name. The output names use the device's default locale. If
	 * parsing fails, the input string is returned unchanged.
	 */
	private String getFormatedDate(String date){
		try{
			DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			DateFormat targetFormat = new SimpleDateFormat("dd MMM yy \n EEE");
			Date parsedDate = originalFormat.parse(date);
			date = targetFormat.format(parsedDate);  
		}catch(ParseException e){
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Static, so it holds no reference to the adapter; one instance lives in each inflated row's
	 * tag.
	 */
	public static class ViewHolder{
		RelativeLayout relItem;
		TextView txtId, txtFare, txtDate, txtStatus;
	}
}
