// Stand-in for the MiSnap document-capture SDK's workflow activity
// (com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2), which no registry serves, with the device's
// camera behind it. The run (a start or a test) puts a document in front of the camera with present(barcode); the
// activity then answers as the capture does, in the result extras its callers read: for the front
// ("DRIVER_LICENSE") a still picture, for the back ("PDF417") the picture and the barcode's text. The picture is a
// plain placeholder JPEG. With no document presented it ends with RESULT_CANCELED, as when the user backs out.
package com.miteksystems.misnap.misnapworkflow_UX2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class MiSnapWorkflowActivity_UX2 extends Activity {
    private static volatile String presentedBarcode;

    /** The document the camera sees from now on (its PDF417 barcode text), or null for none. */
    public static void present(String barcode) {
        presentedBarcode = barcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String barcode = presentedBarcode;
        if (barcode == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent().putExtra("com.miteksystems.misnap.PICTURE", placeholderPicture());
        if ("PDF417".equals(documentType())) {
            result.putExtra("com.miteksystems.misnap.ResultCode", "SuccessPDF417");
            result.putExtra("com.miteksystems.misnap.PDF417", barcode);
        } else {
            result.putExtra("com.miteksystems.misnap.ResultCode", "SuccessStillCamera");
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private String documentType() {
        try {
            return new JSONObject(getIntent().getStringExtra("misnap.miteksystems.com.JobSettings")).optString("MiSnapDocumentType");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    private static byte[] placeholderPicture() {
        Bitmap card = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
