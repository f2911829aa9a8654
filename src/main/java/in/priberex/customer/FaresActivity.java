/*
 * Shows the fare table for each cab type returned by the CAB_TYPE API call. onCreate binds the
 * views, tints the screen pink when the stored passenger gender is female, and starts the request.
 * cabTypesTaskResponse then fills the three summary lines and appends one inflated item_fare row
 * per cab type to lyFares. Errors from the request or from parsing appear as a toast prefixed "Cab
 * Types error".
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaresActivity extends Activity {
    private Context mContext;
    private TextView mTxtFreeKm, mTxtFreeMinutes, mTxtConvenienceFee;
    /**
     * Container that receives one row per cab type. It starts with whatever the layout defines,
     * and rows are only ever added to it.
     */
    private LinearLayout mLyFares;
    private Passenger mPassenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fares);
        mContext = this;
        init();
        loadCabTypes();
    }

    private void init() {
        mTxtFreeKm = (TextView) findViewById(R.id.txtFreeKm);
        mTxtFreeMinutes = (TextView) findViewById(R.id.txtFreeMinutes);
        mTxtConvenienceFee = (TextView) findViewById(R.id.txtConvenienceFee);
        mLyFares = (LinearLayout) findViewById(R.id.lyFares);
        // setBackgroundColor recolours mLyFares, so it must run after the lookup above.
        setBackgroundColor();
    }

    private void setBackgroundColor() {
        mPassenger = SharedPrefUtil.getPassenger(mContext);
        // Any gender other than "female" (case-insensitive), or none at all, keeps the layout's
        // default colours.
        if (mPassenger.getGender() != null && mPassenger.getGender().equalsIgnoreCase("female")) {
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
            mLyFares.setBackgroundColor(getResources().getColor(R.color.pink));
        }
    }

    APIResponseListener cabTypesTaskResponse = new APIResponseListener() {
        @Override
        public void onSuccess(Object profile) {
            final JSONObject result = (JSONObject) profile;

            try {
                mTxtFreeKm.setText("Free kms in Base Fare : " + result.getString("Free_km"));
                mTxtFreeMinutes.setText("Free minutes : " + result.getString("Free_minutes"));
                mTxtConvenienceFee.setText("Convenience Fee : " + result.getString("Convenience_Fee"));
                // DATA is read as a string and reparsed. This accepts both an array value, which
                // org.json turns into its text, and a string that holds array text.
                JSONArray array = new JSONArray(result.getString("DATA"));
                // Adds one row per array element in server order; three cab types give three
                // item_fare views appended below any already present.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, so addView gives the row the LinearLayout's
                    // default layout params.
                    View view = inflater.inflate(R.layout.item_fare, null);
                    TextView txtName = (TextView) view.findViewById(R.id.txtName);
                    TextView txtBasicRate = (TextView) view.findViewById(R.id.txtBasicRate);
                    TextView txtMinuteRate = (TextView) view.findViewById(R.id.txtMinuteRate);
                    TextView txtKilometerRate = (TextView) view.findViewById(R.id.txtKilometerRate);
                    TextView txtMinimumRate = (TextView) view.findViewById(R.id.txtMinimumRate);
                    TextView txtCancellationFees = (TextView) view.findViewById(R.id.txtCancellationFees);
                    txtName.setText("Type : " + object.getString("type_name"));
                    txtBasicRate.setText("Basic rate : " + object.getString("basic_rate"));
                    txtMinuteRate.setText("Minute rate : " + object.getString("minute_rate"));
                    txtKilometerRate.setText("Kilometer rate : " + object.getString("kilometer_rate"));
                    txtMinimumRate.setText("Minimum rate : " + object.getString("minimum_rate"));
                    txtCancellationFees.setText("Cancellation fees : " + object.getString("cancellation_fees"));
                    mLyFares.addView(view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                FireToast.makeToast(getApplicationContext(), "Cab Types error : " + e.getMessage());
            }
        }

        @Override
        public void onError(String message) {
            FireToast.makeToast(getApplicationContext(), "Cab Types error : " + message);
        }
    };

    private void loadCabTypes() {
        try {
            ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("method", "CAB_TYPE"));
            APICallTaskForPost cabTypesTask = new APICallTaskForPost(this, cabTypesTaskResponse, data, true);
            // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor.
            // The thread pool lets this request run alongside other tasks, while older versions go
            // through execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                cabTypesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.URL);
            } else {
                cabTypesTask.execute(Constants.URL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
