// Stand-in for Google's mobile ads library, which is not served: a request that asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String device_id) {
            // The device id is ignored here; the library's builder records it as a test device.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
