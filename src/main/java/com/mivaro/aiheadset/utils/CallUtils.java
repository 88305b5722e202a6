package com.mivaro.aiheadset.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Places a phone call through the system dialer (needs CALL_PHONE, which the callers ask for).
 */
public class CallUtils {

    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // Android throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Calls the contact's first number; a contact without numbers is not called. */
    public static void call(Context context, List<String> numbers) {
        // A null or empty list is skipped without error. Only the first number is ever dialled.
        if (numbers != null && !numbers.isEmpty()) {
            callPhone(context, numbers.get(0));
        }
    }
}
