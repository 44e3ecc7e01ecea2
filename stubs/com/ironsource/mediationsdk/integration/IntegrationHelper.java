/*
 * Stand-in for the IronSource SDK's integration check, which logs what the SDK finds missing.
 * There is no SDK to check here.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
    }
}
