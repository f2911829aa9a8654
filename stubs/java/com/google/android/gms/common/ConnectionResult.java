/* Stand-in for Google Play services (not served here): only the members the app calls. */
package com.google.android.gms.common;

/** Why a connection failed: here always that no account is signed in. */
public final class ConnectionResult {
}
