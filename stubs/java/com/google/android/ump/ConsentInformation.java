// Stand-in for Google's User Messaging Platform ConsentInformation (com.google.android.ump:user-messaging-platform is
// not served on Maven Central): only the consent-update success listener, which the project's ConsentUpdateListener implements.
package com.google.android.ump;

public interface ConsentInformation {
    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }
}
