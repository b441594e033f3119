/*
 * Holds an open ID value and whether reading is supported; a null supported flag means not yet
 * known, and isSupported then reports false.
 */
package app.openid;

import android.text.TextUtils;

class OpenIdRecord {
    String oaidValue;
    Boolean supported;

    void setSupported(boolean supported) {
        this.supported = supported;
    }

    boolean hasSupported() {
        return supported != null;
    }

    /**
     * A null or empty id never matches, even when the stored value is also empty.
     */
    boolean equalsValue(final String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return TextUtils.equals(oaidValue, id);
    }

    void setOaidValue(String id) {
        this.oaidValue = id;
    }

    boolean isSupported() {
        if (supported != null) {
            return supported;
        }
        return false;
    }
}
