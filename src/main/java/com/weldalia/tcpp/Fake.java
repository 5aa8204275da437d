package com.weldalia.tcpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started for a result (TCAndPP.TCPP_REQUEST_CODE) when there is no new terms or privacy version
 * to accept: answers RESULT_OK (accepted) at once and closes, without showing anything.
 */
public final class Fake extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set before finish() so the caller's onActivityResult receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
