/*
 * Pairs a value with a code and stamps an expiry 86,400,000 ms, or 24 hours, after construction;
 * toString shows that time under the label expired.
 */
package app.openid;

class ValueData {
    public String value;

    public int code;

    public long expiredAt;

    public ValueData(String value, int code) {
        this.value = value;
        this.code = code;
        this.expiredAt = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
    }

    @Override
    public String toString() {
        return "ValueData{" +
                "value='" + value + '\'' +
                ", code=" + code +
                ", expired=" + expiredAt +
                '}';
    }
}
