/*
 * Collects an email address, the current password and a new password entered twice, checks them
 * locally, and posts a CHANGE_PASSWORD request to Constants.URL through APICallTaskForPost.
 * onClick sends nothing unless validate() passes every check. The reply comes back through
 * changePasswordTaskResponse. It either shows the server's MSG text and closes the screen, or
 * shows the error text and leaves the form open for another try.
 */
package in.priberex.customer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity {

    private static final String TAG = "ChangePasswordActivity";
    /**
     * The four fields are looked up once in onCreate, so validate() and onClick need onCreate to
     * have run with a layout that holds all four ids.
     */
    private EditText mEdtOldPassword, mEdtNewPassword, mEdtReNewPassword, mEdtEmailID;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mEdtEmailID = (EditText) findViewById(R.id.edtEmailID);
        mEdtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
        mEdtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
        mEdtReNewPassword = (EditText) findViewById(R.id.edtReNewPassword);

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one message and
     * returning false. For example, a bad email plus an empty old password reports only the email
     * format. Email problems use a plain Toast and the rest go through FireToast.
     */
    private boolean validate() {
        if (mEdtEmailID.getText().length() == 0) {
            Toast.makeText(this, "Please enter your email address", Toast.LENGTH_LONG).show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEdtEmailID.getText()).matches()) {
            Toast.makeText(this, "Email address format incorrect", Toast.LENGTH_LONG).show();
            return false;
        }
        if (mEdtOldPassword.getText().length() == 0) {
            FireToast.makeToast(getApplicationContext(), "Old Password required");
            return false;
        } else if (mEdtNewPassword.getText().length() == 0) {
            FireToast.makeToast(getApplicationContext(), "New Password required");
            return false;
        } else if (mEdtReNewPassword.getText().length() == 0) {
            FireToast.makeToast(getApplicationContext(), "Confirm new password");
            return false;
        } else if (!mEdtNewPassword.getText().toString().equals(mEdtReNewPassword.getText().toString())) {
            FireToast.makeToast(getApplicationContext(), "Reenter correct Password");
            return false;
        } else {
            return true;
        }
    }

    public void onClick(View v) {
        if (validate()) {
            try {
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("method", "CHANGE_PASSWORD"));
                data.add(new BasicNameValuePair("email", mEdtEmailID.getText().toString()));
                data.add(new BasicNameValuePair("old_password", mEdtOldPassword.getText().toString()));
                data.add(new BasicNameValuePair("new_password", mEdtNewPassword.getText().toString()));
                // The repeated new password is only checked locally and is not part of the
                // request.
                APICallTaskForPost changePasswordTask = new APICallTaskForPost(this, changePasswordTaskResponse, data, true);
                // passwords are part of the request data, so the data itself is not logged
                Log.i(TAG, "Sending Data : method=CHANGE_PASSWORD");
                changePasswordTask.execute(Constants.URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onSuccess casts the result to JSONObject. A reply without MSG lands in the JSONException
     * branch, which skips finish(), so the screen stays open with the exception text shown.
     */
    APIResponseListener changePasswordTaskResponse = new APIResponseListener() {
        @Override
        public void onSuccess(Object profile) {
            JSONObject object = (JSONObject) profile;
            try {
                String msg = object.getString("MSG");
                FireToast.makeToast(getApplicationContext(), "On Success " + msg);
                Log.e(TAG, "Register On Success " + msg);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                FireToast.makeToast(getApplicationContext(), "JSON Exception : " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                FireToast.makeToast(getApplicationContext(), "Exception : " + e.toString());
            }
        }

        @Override
        public void onError(String message) {
            // The server message is appended straight after "on error" with no separator.
            FireToast.makeToast(getApplicationContext(), "on error" + message);
        }
    };
}
