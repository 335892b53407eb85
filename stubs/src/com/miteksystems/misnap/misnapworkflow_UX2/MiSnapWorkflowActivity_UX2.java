// Stand-in for the MiSnap document-capture SDK's workflow activity
// (com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2), which no registry serves. It needs the
// camera, so this plain activity captures nothing: it ends at once with RESULT_CANCELED, as when the user backs out.
package com.miteksystems.misnap.misnapworkflow_UX2;

import android.app.Activity;
import android.os.Bundle;

public class MiSnapWorkflowActivity_UX2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
