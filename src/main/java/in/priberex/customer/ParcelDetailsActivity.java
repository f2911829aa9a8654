/*
 * Collects parcel delivery details for a trip between two coordinates that the launching intent
 * supplies, asks the server for a fare, and then books the parcel. The Calculate button posts a
 * PARCEL_FARE request, and showFare displays the reply in a dialog. Its Book button goes either
 * through a sender payment dialog or straight to bookParcel, which checks the form and posts
 * BOOK_CAB, adding a start time for scheduled trips. A successful booking stores the trip id, cab
 * type and locations, then closes the screen. A separate dialog posts promo codes, and a
 * "Trip_View" broadcast closes the screen at any point.
 */
package in.priberex.customer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.LatLng;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Cab;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.GeoCoderUtils;
import in.priberex.customer.utils.SharedPrefTripData;
import in.priberex.customer.utils.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ParcelDetailsActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = "ParcelDetailsActivity";

	/**
	 * Source and destination coordinates, read once from the intent extras in init and reused by
	 * both the fare and the booking requests.
	 */
	private LatLng mLatLongCurrent, mLatLongDestination;
	private Context mContext;
	private Cab mSelectedCab;
	private RadioGroup mRdgPaymentMode;
	private EditText mEdtPickUpAddress, mEdtDeliveryAddress, mEdtName,
			mEdtPhone;
	private TextView mTxtSrcAddress, mTxtDestAddress, mTxtSelectDateTime;
	private CheckBox mChkRequirePOD;
	private Button mBtnCalculate, mBtnPromoCode;
	/**
	 * True when the intent's is_scheduled extra equals "yes", ignoring case; it shows the date and
	 * time pickers and adds a start time to the booking.
	 */
	private boolean isPickLater;
	private TimePicker mTimePicker;
	private DatePicker mDatePicker;
	private Passenger mPassenger;
	private RelativeLayout relMain;
	private DialogInterface mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parcel_details);
		mContext = this;
		init();
	}

	private void init() {

		relMain = (RelativeLayout) findViewById(R.id.relMain);
		mBtnCalculate = (Button) findViewById(R.id.btnCalculate);
		mBtnPromoCode = (Button) findViewById(R.id.btnPromoCode);
		mChkRequirePOD = (CheckBox) findViewById(R.id.chkRequirePOD);
		mRdgPaymentMode = (RadioGroup) findViewById(R.id.rdgPaymentMode);
		mEdtPickUpAddress = (EditText) findViewById(R.id.edtPickUpAddress);
		mEdtDeliveryAddress = (EditText) findViewById(R.id.edtDeliveryAddress);
		mEdtName = (EditText) findViewById(R.id.edtName);
		mEdtPhone = (EditText) findViewById(R.id.edtPhone);
		mTxtSrcAddress = (TextView) findViewById(R.id.txtSrcAddress);
		mTxtDestAddress = (TextView) findViewById(R.id.txtDestAddress);
		mTxtSelectDateTime = (TextView) findViewById(R.id.txtSelectDateTime);
		mTimePicker = (TimePicker) findViewById(R.id.timePicker);
		mDatePicker = (DatePicker) findViewById(R.id.datePicker);
		// Keeps earlier dates from being picked; the minimum sits one second before the current
		// moment.
		mDatePicker.setMinDate(System.currentTimeMillis() - 1000);

		// The intent must carry extras holding SRC_LATLONG, DEST_LATLONG, SELECTED_CAB and an
		// is_scheduled string; equalsIgnoreCase is called on is_scheduled without a null check.
		mLatLongCurrent = (LatLng) getIntent().getExtras().get("SRC_LATLONG");
		mLatLongDestination = (LatLng) getIntent().getExtras().get(
				"DEST_LATLONG");
		mSelectedCab = (Cab) getIntent().getExtras().get("SELECTED_CAB");
		// setBackgroundColor reads this passenger, so it must be loaded before that call.
		mPassenger = SharedPrefUtil.getPassenger(mContext);
		setBackgroundColor();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(tripViewStartedBroadcastReceiver, new IntentFilter(
				"Trip_View"));
		// Both address labels are filled by reverse geocoding the intent coordinates, and
		// bookParcel later appends these labels to the typed addresses.
		mTxtSrcAddress.setText(GeoCoderUtils.getLocationAddress(mContext,
				mLatLongCurrent));
		mTxtDestAddress.setText(GeoCoderUtils.getLocationAddress(mContext,
				mLatLongDestination));

		isPickLater = getIntent().getExtras().getString("is_scheduled")
				.equalsIgnoreCase("yes");
		if (isPickLater) {
			mTimePicker.setVisibility(View.VISIBLE);
			mDatePicker.setVisibility(View.VISIBLE);
			mTxtSelectDateTime.setVisibility(View.VISIBLE);
		} else {
			mTimePicker.setVisibility(View.GONE);
			mDatePicker.setVisibility(View.GONE);
			mTxtSelectDateTime.setVisibility(View.GONE);
		}

	}

	private void setBackgroundColor() {
		// A gender of "female", ignoring case, gets the pink theme with a custom action bar icon
		// and title colour; any other value, including null, gets blue backgrounds and leaves the
		// action bar unchanged.
		if (mPassenger.getGender() != null
				&& mPassenger.getGender().equalsIgnoreCase("female")) {
			ActionBar ab = getActionBar();
			ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					R.color.pink_light)));
			ab.setIcon(R.drawable.ic_pin_didi);
			ab.setTitle(Html.fromHtml("<font color=\"#D51A83\">"
					+ getString(R.string.title_activity_parcel_details)
					+ "</font>"));
			relMain.setBackgroundColor(getResources().getColor(R.color.pink));
			mBtnCalculate.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
			mBtnPromoCode.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
		} else {
			relMain.setBackgroundColor(getResources().getColor(R.color.blue));
			mBtnCalculate.setBackgroundColor(getResources().getColor(
					R.color.blue_light));
			mBtnPromoCode.setBackgroundColor(getResources().getColor(
					R.color.blue_light));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the promo code button id is handled; any other id falls through with no action.
		switch (v.getId()) {
		case R.id.btnPromoCode:
			optionPromoCodeDialog();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; setOnClickListener replaces the previous listener, so repeated
		// resumes do not stack handlers.
		mBtnCalculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "btn calculate");
				calculateFare();
			}
		});
	}

	/**
	 * Method to calculate km fare between two location
	 */
	private void calculateFare() {
		// Coordinates are sent as text through string concatenation, so a latitude of 12.9716
		// becomes "12.9716".
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
		data.add(new BasicNameValuePair("method", "PARCEL_FARE"));
		data.add(new BasicNameValuePair("lat", "" + mLatLongCurrent.latitude));
		data.add(new BasicNameValuePair("lng", "" + mLatLongCurrent.longitude));
		data.add(new BasicNameValuePair("dest_lat", ""
				+ mLatLongDestination.latitude));
		data.add(new BasicNameValuePair("dest_lng", ""
				+ mLatLongDestination.longitude));

		// The proof of delivery checkbox maps to "physical" when ticked and to "virtual"
		// otherwise; bookParcel sends the same checkbox as "yes" or "no" instead.
		if (mChkRequirePOD.isChecked())
			data.add(new BasicNameValuePair("pod", "physical"));
		else
			data.add(new BasicNameValuePair("pod", "virtual"));

		APICallTaskForPost taskCalculateFare = new APICallTaskForPost(this,
				new APIResponseListener() {

					@Override
					public void onSuccess(Object profile) {
						try {
							// The reply must be a JSONObject holding KM_FARE, POD_CHARGE,
							// DISTANCE, CONVENIENCE_FEE and TOTAL; a missing key throws
							// JSONException, which is only printed, so no fare dialog appears.
							JSONObject jsonObject = (JSONObject) profile;
							Log.d(TAG, "json object : " + jsonObject.toString());
							showFare(jsonObject.getString("KM_FARE"),
									jsonObject.getString("POD_CHARGE"),
									jsonObject.getString("DISTANCE"),
									jsonObject.getString("CONVENIENCE_FEE"),
									jsonObject.getString("TOTAL"));
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onError(String message) {
						FireToast.makeToast(mContext, message);
					}
				}, data, true);
		// From API 11 onward the task runs on the shared thread pool rather than the default
		// serial executor; older versions use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			taskCalculateFare.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					Constants.URL);
		} else {
			taskCalculateFare.execute(Constants.URL);
		}
	}

	/**
	 * To display fare
	 * 
	 * @param fare
	 * @param podCharges
	 * @param km
	 * @param convenienceFee
	 * @param total
	 */
	private void showFare(String fare, String podCharges, String km,
			String convenienceFee, final String total) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Pick my parcel");
		// All values appear as the server returned them, for example "Fare:100 POD charges:20 KM:5
		// Convenience Fee:10 Total:130".
		builder.setMessage("Fare:" + fare + " POD charges:" + podCharges
				+ " KM:" + km + " Convenience Fee:" + convenienceFee + " Total:" + total);
		builder.setPositiveButton("Book", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Only the sender payment option opens the payment dialog; any other selection,
				// including no selection, books at once with the quoted total.
				if (mRdgPaymentMode.getCheckedRadioButtonId() == R.id.rdbPaymentModeSender) {
					showSenderPaymentOptions(total);
				} else {
					bookParcel(total);
				}

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Cancelling the fare closes the whole screen, not just the dialog.
				finish();
			}
		});

		builder.show();
	}

	/**
	 * The total string passes through unchanged from the fare reply to the parcel_fare parameter.
	 */
	private void showSenderPaymentOptions(final String total) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Sender Payment");
		builder.setMessage("Select Payment Mode");
		builder.setPositiveButton("Cash", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Choosing Cash books with the quoted total.
				bookParcel(total);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Prepaid Wallet", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Method to book parcel
	 */
	private void bookParcel(String total) {

		Log.d(TAG, "Inside book parcel : " + total + "\n"
				+ mEdtPickUpAddress.getText().toString() + "\n"
				+ mEdtDeliveryAddress.getText().toString() + "\n"
				+ mEdtPhone.getText().toString() + "\n"
				+ mEdtName.getText().toString() + "\n"
				+ mChkRequirePOD.isChecked());

		// The typed fields are trimmed before they are checked and sent, so input made only of
		// spaces counts as empty.
		String pickUpAdd = mEdtPickUpAddress.getText().toString().trim();
		String deliveryAdd = mEdtDeliveryAddress.getText().toString().trim();
		String phone = mEdtPhone.getText().toString().trim();
		String name = mEdtName.getText().toString().trim();
		String pod_req = mChkRequirePOD.isChecked() ? "yes" : "no";
		if (TextUtils.isEmpty(pickUpAdd) && TextUtils.isEmpty(deliveryAdd)
				&& TextUtils.isEmpty(phone) && TextUtils.isEmpty(name)) {
			FireToast.makeToast(mContext, "Please enter valid details");
		} else if (phone.length() < 10) {
			FireToast.makeToast(mContext, "Please enter valid phone number");
		} else {
			// The typed detail comes first, then the geocoded label, separated by a space; "Flat
			// 4" and "MG Road" become "Flat 4 MG Road".
			pickUpAdd = pickUpAdd + " " + mTxtSrcAddress.getText().toString();
			deliveryAdd = deliveryAdd + " "
					+ mTxtDestAddress.getText().toString();
			// The sender option sends "sender"; any other radio state sends "receiver".
			String payBy = (mRdgPaymentMode.getCheckedRadioButtonId() == R.id.rdbPaymentModeSender) ? "sender"
					: "receiver";
			// Sent under both payment_mode and transaction_type.
			String paymentMode = "CASH";

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("method", "BOOK_CAB"));
			data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
			data.add(new BasicNameValuePair("payment_mode", paymentMode));
			data.add(new BasicNameValuePair("lat", ""
					+ mLatLongCurrent.latitude));
			data.add(new BasicNameValuePair("lng", ""
					+ mLatLongCurrent.longitude));
			data.add(new BasicNameValuePair("transaction_type", paymentMode));
			data.add(new BasicNameValuePair("dest_lat", ""
					+ mLatLongDestination.latitude));
			data.add(new BasicNameValuePair("dest_lng", ""
					+ mLatLongDestination.longitude));
			// mSelectedCab must be non-null here, since toString and getType_name are called on
			// it.
			Log.i(TAG, "*** Selected Cab : " + mSelectedCab.toString());
			data.add(new BasicNameValuePair("cab_type", mSelectedCab
					.getType_name()));
			data.add(new BasicNameValuePair("trip_type", "parcel"));

			data.add(new BasicNameValuePair("pickup_add", pickUpAdd));
			data.add(new BasicNameValuePair("delivery_add", deliveryAdd));
			data.add(new BasicNameValuePair("receiver_name", name));
			data.add(new BasicNameValuePair("receiver_phone", phone));
			data.add(new BasicNameValuePair("pod", pod_req));
			data.add(new BasicNameValuePair("pay_by", payBy));
			data.add(new BasicNameValuePair("parcel_fare", total));

			// Immediate bookings leave out both is_scheduled and start_time.
			if (isPickLater) {
				data.add(new BasicNameValuePair("is_scheduled", "yes"));
				data.add(new BasicNameValuePair("start_time",
						getSelectedDateTime()));
			}
			APICallTaskForPost taskBookCab = new APICallTaskForPost(this,
					new APIResponseListener() {
						@Override
						public void onSuccess(Object response) {
							try {
								JSONObject result = (JSONObject) response;
								// The trip id is kept in a static field on HomeActivity, so later
								// screens can read it without an intent extra.
								HomeActivity.mTripId = result
										.getString("trip_id");
								SharedPrefUtil.setCabType(mContext,
										mSelectedCab.getType_name());
								// The stored coordinates are narrowed from double to float,
								// keeping about seven significant digits.
								SharedPrefTripData.setSrcLocation(mContext,
										(float) mLatLongCurrent.latitude,
										(float) mLatLongCurrent.longitude);
								SharedPrefTripData
										.setDestLocation(
												mContext,
												(float) mLatLongDestination.latitude,
												(float) mLatLongDestination.longitude);
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setTitle("Booking Success!!!");
								builder.setMessage("Your request is in Progress...");
								builder.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {

												// Only immediate bookings mark the trip as pending;
												// a scheduled booking leaves the stored trip status
												// as it was.
												if (!isPickLater)
													SharedPrefUtil
															.setTripStatus(
																	mContext,
																	Constants.TRIP_STATUS.PENDING);
												mDialog = dialog;
												dialog.dismiss();
												// The screen closes only after the user confirms the
												// success dialog.
												finish();

											}
										});
								builder.show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String message) {
							FireToast.makeToast(mContext, message);
						}

					}, data, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				taskBookCab.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						Constants.URL);
			} else {
				taskBookCab.execute(Constants.URL);
			}
		}
	}

	/**
	 * Builds the scheduled start time from the two pickers in the device's default time zone and
	 * formats it as "yyyy-MM-dd HH:mm:ss".
	 */
	private String getSelectedDateTime() {

		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.YEAR, mDatePicker.getYear());
		// DatePicker months and Calendar months both start at zero, so the value passes straight
		// through; a month index of 2 with day 5 and a time of 14:30 formats as "-03-05 14:30:00"
		// after the year.
		cal.set(Calendar.MONTH, mDatePicker.getMonth());
		cal.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());

		cal.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
		cal.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
		// Seconds and milliseconds are cleared, so the time is always a whole minute.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date date = cal.getTime();

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		return dateFormat.format(date);

	}

	/**
	 * Show dialog box to enter and submit a promo code
	 * 
	 */
	private void optionPromoCodeDialog() {

		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.dialog_promo_code);
		dialog.setTitle("Promo code");
		final EditText edtPromoCode = (EditText) dialog
				.findViewById(R.id.edtPromoCode);
		Button btnSubmit = (Button) dialog.findViewById(R.id.btnSumbit);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = edtPromoCode.getText().toString().trim();
				// An empty code sends no request but still shows a toast; the dialog is dismissed
				// in both branches.
				if (TextUtils.isEmpty(code)) {
					FireToast.makeToast(mContext, "Enter promo code");
				} else {
					ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
					data.add(new BasicNameValuePair("method", "PROMO"));
					data.add(new BasicNameValuePair("passenger_id", mPassenger
							.getID()));
					data.add(new BasicNameValuePair("code", code));
					APICallTaskForPost taskPromoCode = new APICallTaskForPost(
							mContext, new APIResponseListener() {

								@Override
								public void onSuccess(Object profile) {
									try {
										JSONObject result = (JSONObject) profile;
										// The server's MSG text is shown as it is; a reply without
										// MSG is only printed.
										String msg = result.getString("MSG");
										FireToast.makeToast(mContext, msg);
									} catch (JSONException e) {

										e.printStackTrace();
									}
								}

								@Override
								public void onError(String message) {
									FireToast.makeToast(mContext, message);
								}
							}, data, true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						taskPromoCode.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, Constants.URL);
					} else {
						taskPromoCode.execute(Constants.URL);
					}
				}
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in init.
		unregisterReceiver(tripViewStartedBroadcastReceiver);
	}

	BroadcastReceiver tripViewStartedBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, and the check finishes the screen when a trip
			// view starts elsewhere.
			if (intent.getAction().equals("Trip_View")) {
				Log.i(TAG, "Broadcast got");
				finish();
			}
		}
	};
}
