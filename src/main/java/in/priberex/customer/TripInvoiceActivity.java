/*
 * Fetches one trip's invoice and shows it. onCreate binds the text views in init, then loadInvoice
 * sends TRIP_INVOICE with the id from the extra. The listener parses DATA with Gson into an
 * Invoice, and bindValues copies its fields one to one into the views. A server error, a missing
 * DATA and JSON that does not fit Invoice each end in a toast.
 */
package in.priberex.customer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Invoice;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the invoice of the trip whose id comes in the "TRIP_ID" extra, fetched with TRIP_INVOICE.
 */
public class TripInvoiceActivity extends Activity {

	private Context mContext;
	private String trip_id;

	private TextView mTxtTripRefId, mTxtTripType, mTxtCabType, mTxtCabModel, mTxtCabNum;
	private TextView mTxtStartAdd, mTxtEndAdd, mTxtTripDate, mTxtTripMileage, mTxtTripDuration;
	private TextView mTxtTripFare, mTxtTransactionMethod, mTxtInvoiceStatus;

	public static final String TAG = "TripInvoiceActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_invoice);
		mContext = this;
		// init must run first, because bindValues writes to these views when the reply arrives.
		init();
		loadInvoice();
	}

	private void init() {
		mTxtTripRefId = (TextView) findViewById(R.id.txtTripRefId);
		mTxtTripType = (TextView) findViewById(R.id.txtTripType);
		mTxtCabType = (TextView) findViewById(R.id.txtCabType);
		mTxtCabModel = (TextView) findViewById(R.id.txtCabModel);
		mTxtCabNum = (TextView) findViewById(R.id.txtCabNum);
		mTxtStartAdd = (TextView) findViewById(R.id.txtStartAdd);
		mTxtEndAdd = (TextView) findViewById(R.id.txtEndAdd);
		mTxtTripDate = (TextView) findViewById(R.id.txtTripDate);
		mTxtTripMileage = (TextView) findViewById(R.id.txtTripMileage);
		mTxtTripDuration = (TextView) findViewById(R.id.txtTripDuration);
		mTxtTripFare = (TextView) findViewById(R.id.txtTripFare);
		mTxtTransactionMethod = (TextView) findViewById(R.id.txtTransactionMethod);
		mTxtInvoiceStatus = (TextView) findViewById(R.id.txtInvoiceStatus);
	}

	private void loadInvoice() {
		// If the extra is missing, trip_id is null and is still put into the request.
		trip_id = getIntent().getStringExtra("TRIP_ID");
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("method", "TRIP_INVOICE"));
		data.add(new BasicNameValuePair("trip_id", trip_id));
		Log.i(TAG, "Sending Data : " + data);
		// The progress dialog (last argument true) covers the screen until the reply arrives.
		new APICallTaskForPost(this, invoiceTaskListener, data, true).execute(Constants.URL);
	}

	APIResponseListener invoiceTaskListener = new APIResponseListener() {

		@Override
		public void onSuccess(Object profile) {
			JSONObject jsonObject = (JSONObject) profile;
			try {
				// DATA is read as a string and handed to Gson; JSON that Gson cannot map raises
				// JsonSyntaxException, which is caught together with JSONException.
				Invoice invoice = new Gson().fromJson(jsonObject.getString("DATA"), Invoice.class);
				bindValues(invoice);
			} catch (JSONException | JsonSyntaxException e) {
				e.printStackTrace();
				FireToast.makeToast(mContext, "Invoice error : " + e.toString());
			}
		}

		@Override
		public void onError(String message) {
			FireToast.makeToast(mContext, "On error : " + message);
		}
	};

	private void bindValues(Invoice invoice) {
		// The title uses the invoice's reference id, not the trip_id sent in the request.
		setTitle("Invoice for Trip ID : " + invoice.getTRIP_REF_ID());
		mTxtTripRefId.setText(invoice.getTRIP_REF_ID());
		mTxtTripType.setText(invoice.getTRIP_TYPE());
		mTxtCabType.setText(invoice.getCAB_TYPE());
		mTxtCabModel.setText(invoice.getCAB_MODEL());
		mTxtCabNum.setText(invoice.getCAB_NUM());
		mTxtStartAdd.setText(invoice.getSTART_ADD());
		mTxtEndAdd.setText(invoice.getEND_ADD());
		mTxtTripDate.setText(invoice.getTRIP_DATE());
		mTxtTripMileage.setText(invoice.getTRIP_MILEAGE());
		mTxtTripDuration.setText(invoice.getTRIP_DURATION());
		// Same wrapping as the trip details screen: "250" shows as "Rs.250 /-".
		mTxtTripFare.setText("Rs." + invoice.getTRIP_FARE() + " /-");
		mTxtTransactionMethod.setText(invoice.getTRANSACTION_METHOD());
		mTxtInvoiceStatus.setText(invoice.getINVOICE_STATUS());
	}
}
