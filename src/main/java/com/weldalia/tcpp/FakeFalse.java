package com.weldalia.tcpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started for a result (TCAndPP.TCPP_REQUEST_CODE) when the device is offline and a newer terms
 * or privacy version is still unaccepted: answers RESULT_CANCELED (not accepted) at once and
 * closes, without showing anything.
 */
public final class FakeFalse extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set before finish() so the caller's onActivityResult receives
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
