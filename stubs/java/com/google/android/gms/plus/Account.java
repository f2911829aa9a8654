/* Stand-in for Google Play services (not served here): only the members the app calls. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {
    void clearDefaultAccount(GoogleApiClient client);

    String getAccountName(GoogleApiClient client);
}
