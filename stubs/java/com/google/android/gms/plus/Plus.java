/* Stand-in for Google Play services (not served here): only the members the app calls. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * Sign-in: no account is signed in on this device until a test's own call to signIn sets one.
 * There is no one else to load, so loadVisible gives an empty result.
 */
public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();

    private static String accountName;
    private static Person person;

    public static void signIn(String account, Person signedIn) {
        accountName = account;
        person = signedIn;
    }

    public static final People PeopleApi = new People() {
        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
            });
        }

        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            return person;
        }
    };

    public static final Account AccountApi = new Account() {
        @Override
        public void clearDefaultAccount(GoogleApiClient client) {
            signIn(null, null);
        }

        @Override
        public String getAccountName(GoogleApiClient client) {
            return accountName;
        }
    };
}
