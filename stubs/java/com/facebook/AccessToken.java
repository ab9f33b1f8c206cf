// Stand-in for the Facebook SDK: the token of a logged-in user; here it simply holds the account's
// JSON fields that Graph requests answer from.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    final JSONObject account;

    AccessToken(JSONObject account) {
        this.account = account;
    }
}
