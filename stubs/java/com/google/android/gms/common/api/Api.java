// Stand-in for Google Play services: names an API that a GoogleApiClient can use; O is its options type.
package com.google.android.gms.common.api;

public class Api<O> {
}
