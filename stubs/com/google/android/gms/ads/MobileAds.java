// Stand-in for Google's mobile ads library, which is not served: nothing is initialized or fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the library starts its SDK before ads load.
     */
    public static void initialize(Context context, String application_code) {
    }
}
