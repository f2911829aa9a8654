/*
 * Asks for an email address, checks it locally and posts a RESET_PASSWORD request to
 * Constants.URL. The action bar and send button turn pink when the last stored gender is female.
 * onClick sends only after validateData passes. forgotPasswordTaskResponse then either shows the
 * server's MSG text and closes the screen, or shows the error and keeps the form open.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {

    private static final String TAG = "ForgotPasswordActivity";

    private EditText edtEmailID;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        edtEmailID = (EditText) findViewById(R.id.edtEmailID);
        btnSend = (Button) findViewById(R.id.btnSendEmailID);
        // Runs after btnSend is found, because setBackgroundColor recolours it.
        setBackgroundColor();
    }

    private void setBackgroundColor() {
        // Uses the last stored gender string from SharedPrefUtil rather than a Passenger object.
        // Null or any value other than "female" keeps the default colours.
        String gender = SharedPrefUtil.getLastGender(this);
        if( gender != null && gender.equalsIgnoreCase("female") ){
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
            btnSend.setBackgroundColor(getResources().getColor(R.color.pink_light));
        }
    }

    /**
     * Empty input is reported first. Otherwise the text must match Patterns.EMAIL_ADDRESS, which
     * needs at least one dot after the @, so "a@b" is rejected with the format message.
     */
    private boolean validateData() {
        if (edtEmailID.getText().length() == 0) {
            FireToast.makeToast(getApplicationContext(), "Email address required");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edtEmailID.getText()).matches()) {
            Toast.makeText(this, "Email address format incorrect", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void onClick(View v) {
        if (validateData()) {
            try {
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("method", "RESET_PASSWORD"));
                data.add(new BasicNameValuePair("email", edtEmailID.getText().toString()));
                APICallTaskForPost forgotPasswordTask = new APICallTaskForPost(this, forgotPasswordTaskResponse, data, true);
                // The request holds only the method and the email, so the whole list is written to
                // the log.
                Log.i(TAG, "Sending Data : " + data);
                forgotPasswordTask.execute(Constants.URL);
            } catch (Exception e) {
                Log.e(TAG, "exception : " + e.toString());
                e.printStackTrace();
            }
        }
    }

    APIResponseListener forgotPasswordTaskResponse = new APIResponseListener() {
        @Override
        public void onSuccess(Object profile) {
            JSONObject object = (JSONObject) profile;
            try {
                // A reply without MSG goes to the JSONException branch, which shows the exception
                // text and skips finish(), leaving the screen open.
                String msg = object.getString("MSG");
                FireToast.makeToast(getApplicationContext(), msg);
                Log.e(TAG, msg);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                FireToast.makeToast(getApplicationContext(), "JSON Exception : "+e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                FireToast.makeToast(getApplicationContext(), "Exception : "+e.toString());
            }
        }

        @Override
        public void onError(String message) {
            FireToast.makeToast(getApplicationContext(), "on error" + message);
        }
    };
}
