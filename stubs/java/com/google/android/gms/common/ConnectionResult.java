// Stand-in for Google Play services: the outcome of a failed connection (never produced here).
package com.google.android.gms.common;

public class ConnectionResult {
}
