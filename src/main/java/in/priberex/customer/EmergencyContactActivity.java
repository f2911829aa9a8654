/*
 * Lets a passenger enter up to three emergency contacts and either add them or update the stored
 * set through the API. onCreate reads the saved Passenger and picks a pink layout and action bar
 * when the stored gender is female. init() then binds the fields and reads the mode from the
 * launching intent. In update mode the existing contacts are fetched with VIEW_ECONTACT and
 * written into the fields by apiResponseListenerLoadContact. save() checks contact 1, packs all
 * three contacts into a JSON array string and posts ECONTACT. On success apiResponseListener
 * closes this screen and opens HomeActivity.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.FontUtils;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "EmergencyContactActivity";
    private Context mContext;
    private EditText mEdtName1, mEdtName2, mEdtName3;
    private EditText mEdtPhone1, mEdtPhone2, mEdtPhone3;
    private EditText mEdtEmail1, mEdtEmail2, mEdtEmail3;
    private Button mBtnSave;
    /**
     * Mode string from the intent extra. "add" (any case) means a new set; any other value is
     * treated as update. It is also sent to the server unchanged as the mode parameter.
     */
    private String mMode;
    /**
     * Passenger read from SharedPrefUtil. Its gender picks the layout and its ID goes into both
     * requests.
     */
    private Passenger mPassenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mPassenger = SharedPrefUtil.getPassenger(mContext);
        if (mPassenger.getGender() != null && mPassenger.getGender().equalsIgnoreCase("female")) {
            // Both layouts must provide the same view ids, since init() looks them up without
            // knowing which layout was set.
            setContentView(R.layout.activity_emergency_contact_didi);
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
        } else {
            setContentView(R.layout.activity_emergency_contact);
        }

        // init() must run before setFont(), which passes the fields init() assigns.
        init();
        setFont();
    }

    private void setFont() {
        FontUtils.setEditTextFont(mContext, FontUtils.FONT_LIGHT, mEdtEmail1, mEdtEmail2, mEdtEmail3, mEdtName1,
                mEdtName2, mEdtName3, mEdtPhone1, mEdtPhone2, mEdtPhone3);
        FontUtils.setButtonFont(mContext, FontUtils.FONT_LIGHT, mBtnSave);
    }

    private void init() {
        mEdtName1 = (EditText) findViewById(R.id.edtName1);
        mEdtName2 = (EditText) findViewById(R.id.edtName2);
        mEdtName3 = (EditText) findViewById(R.id.edtName3);
        mEdtPhone1 = (EditText) findViewById(R.id.edtPhone1);
        mEdtPhone2 = (EditText) findViewById(R.id.edtPhone2);
        mEdtPhone3 = (EditText) findViewById(R.id.edtPhone3);
        mEdtEmail1 = (EditText) findViewById(R.id.edtEmail1);
        mEdtEmail2 = (EditText) findViewById(R.id.edtEmail2);
        mEdtEmail3 = (EditText) findViewById(R.id.edtEmail3);
        mBtnSave = (Button) findViewById(R.id.btnSave);
        // The launching intent must carry extras holding "emergency_contact_mode". A missing
        // bundle or key makes this line or the check below throw before the screen is usable.
        mMode = getIntent().getExtras().getString("emergency_contact_mode");
        if (mMode.equalsIgnoreCase("add")) {
            mBtnSave.setText("SAVE");
        } else {
            // update mode
            mBtnSave.setText("UPDATE");
            // Only update mode fetches existing contacts; add mode starts with blank fields.
            loadContacts();
        }
    }

    private void loadContacts() {
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("method", "VIEW_ECONTACT"));
        data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
        APICallTaskForPost loadContactsTask = new APICallTaskForPost(this, apiResponseListenerLoadContact, data, true);
        Log.i(TAG, "Sending Data : " + data);
        loadContactsTask.execute(Constants.URL);
    }

    /**
     * Only the save button id is handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                save();
                break;
        }
    }

    private void save() {
        String name1 = mEdtName1.getText().toString();
        String name2 = mEdtName2.getText().toString();
        String name3 = mEdtName3.getText().toString();
        String phone1 = mEdtPhone1.getText().toString();
        String phone2 = mEdtPhone2.getText().toString();
        String phone3 = mEdtPhone3.getText().toString();
        String email1 = mEdtEmail1.getText().toString();
        String email2 = mEdtEmail2.getText().toString();
        String email3 = mEdtEmail3.getText().toString();

        // Only contact 1 is required, checked as name, then phone, then email, with one message
        // for the first empty field. Contacts 2 and 3 may be blank and are still sent as empty
        // strings.
        if (TextUtils.isEmpty(name1)) {
            FireToast.makeToast(mContext, "Please enter name");
        } else if (TextUtils.isEmpty(phone1)) {
            FireToast.makeToast(mContext, "Please enter phone");
        } else if (TextUtils.isEmpty(email1)) {
            FireToast.makeToast(mContext, "Please enter email");
        } else {
            ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("method", "ECONTACT"));
            data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
            data.add(new BasicNameValuePair("mode", mMode));
            // Each contact carries contact_num "1" to "3", the same key
            // apiResponseListenerLoadContact uses to put a loaded contact back into its matching
            // row.
            JSONArray contacts = new JSONArray();
            try {
                JSONObject contact1 = new JSONObject();
                contact1.put("contact_num", "1");
                contact1.put("contact_name", name1);
                contact1.put("contact_mob", phone1);
                contact1.put("contact_email", email1);
                contacts.put(contact1);
                JSONObject contact2 = new JSONObject();
                contact2.put("contact_num", "2");
                contact2.put("contact_name", name2);
                contact2.put("contact_mob", phone2);
                contact2.put("contact_email", email2);
                contacts.put(contact2);
                JSONObject contact3 = new JSONObject();
                contact3.put("contact_num", "3");
                contact3.put("contact_name", name3);
                contact3.put("contact_mob", phone3);
                contact3.put("contact_email", email3);
                contacts.put(contact3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole array goes as one text parameter, so the server receives the three
            // contacts as a single JSON string rather than as separate form fields.
            data.add(new BasicNameValuePair("contacts", contacts.toString()));
            APICallTaskForPost saveContactsTask = new APICallTaskForPost(this, apiResponseListener, data, true);
            Log.i(TAG, "Sending Data : " + data);
            saveContactsTask.execute(Constants.URL);
        }
    }

    APIResponseListener apiResponseListener = new APIResponseListener() {
        @Override
        public void onSuccess(Object profile) {
            Log.i(TAG, "onSuccess : " + profile.toString());
            // finish() is called before startActivity, so this screen is removed and pressing back
            // from HomeActivity does not return here.
            finish();
            startActivity(new Intent(mContext, HomeActivity.class));
        }

        @Override
        public void onError(String message) {
            FireToast.makeToast(getApplicationContext(), message);
        }
    };

    APIResponseListener apiResponseListenerLoadContact = new APIResponseListener() {
        @Override
        public void onSuccess(Object profile) {
            Log.i(TAG, "onSuccess : " + profile.toString());
            try {
                JSONObject jsonObject = (JSONObject) profile;
                // A reply without CONTACTS leaves every field as it was.
                if (jsonObject.has("CONTACTS")) {
                    JSONArray contacts = jsonObject.getJSONArray("CONTACTS");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject contact = contacts.getJSONObject(i);
                        // Rows are matched by contact_num, not by array position, so entries may
                        // arrive in any order. Numbers other than 1 to 3 are ignored, and a later
                        // entry with the same number overwrites an earlier one.
                        if (contact.getString("contact_num").equalsIgnoreCase("1")) {
                            mEdtName1.setText(contact.getString("contact_name"));
                            mEdtEmail1.setText(contact.getString("contact_email"));
                            mEdtPhone1.setText(contact.getString("contact_mob"));
                        } else if (contact.getString("contact_num").equalsIgnoreCase("2")) {
                            mEdtName2.setText(contact.getString("contact_name"));
                            mEdtEmail2.setText(contact.getString("contact_email"));
                            mEdtPhone2.setText(contact.getString("contact_mob"));
                        } else if (contact.getString("contact_num").equalsIgnoreCase("3")) {
                            mEdtName3.setText(contact.getString("contact_name"));
                            mEdtEmail3.setText(contact.getString("contact_email"));
                            mEdtPhone3.setText(contact.getString("contact_mob"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(String message) {

        }
    };
}
