/*
 * Tracks a named value with its key, version and expiry time in epoch milliseconds; it counts as
 * expired once the clock reaches expiresAt, and expire() sets 0 to force that.
 */
package app.openid;

class TimedValue {
    int version;
    String name;
    String key;
    long expiresAt;

    TimedValue(String name) {
        this.name = name;
    }

    void setVersion(int version) {
        this.version = version;
    }

    void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    void setKey(String key) {
        this.key = key;
    }

    boolean isExpired() {
        long currentStamp = System.currentTimeMillis();
        return expiresAt <= currentStamp;
    }

    void expire() {
        this.expiresAt = 0;
    }
}
