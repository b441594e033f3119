// Stand-in for the Renren SDK's access token (see RennClient).
package com.renn.rennsdk;

/** The access token of a login: accessToken is its text. */
public class AccessToken {
    public final String accessToken;

    AccessToken(String text) {
        accessToken = text;
    }
}
