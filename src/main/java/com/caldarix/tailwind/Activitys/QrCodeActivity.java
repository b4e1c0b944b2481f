/*
 * Shows the logged-in driver's id as a QR code image. `onCreate` calls `generateQrCode`, which
 * encodes the id that `getID` reads from the stored login JSON, and puts the bitmap into the image
 * view. `onActivityResult` parses a scan result with `IntentIntegrator` and only logs its
 * contents.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;

/*
* 展示司机二维码
* */
public class QrCodeActivity extends AppCompatActivity {

    ImageView qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        qrCode = (ImageView) findViewById(R.id.qrCode);
        // `generateQrCode` returns null when encoding throws, and that null is passed straight to
        // the image view.
        Bitmap bitmap = generateQrCode();
        qrCode.setImageBitmap(bitmap);
    }

    private Bitmap generateQrCode() {
        Bitmap bitmap = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // Requested matrix size in pixels, so the bitmap is 315×315.
        int w = 315;
        int h = 315;
        try {
            // The id is encoded as its decimal text; for example, id 42 gives the payload "42".
            BitMatrix bitMatrix = multiFormatWriter.encode(getID() + "", BarcodeFormat.QR_CODE, w, h);
            BarcodeEncoder encoder = new BarcodeEncoder();
            bitmap = encoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only the back view is handled; any other id falls to the empty default.
     */
    public void qrClick(View view){
        switch (view.getId()){
            case R.id.qrCode_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("code", "扫描二维码完成");
        // The parsed scan result is only written to the log; nothing else in the activity reads
        // it.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        Log.e("code", "扫描二维码完成返回内容"+result.getContents());
    }

    /*
    * 获取用户ID
    * */
    private int getID() {
        DriverMessage driverMessage;
        // Reads the JSON stored under "msg" in the private "loginMessage" preferences, with an
        // empty string when nothing is stored; Gson maps it onto `DriverMessage` to get the id.
        SharedPreferences msg = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String json = msg.getString("msg", "");
        Gson gson = new Gson();
        driverMessage = gson.fromJson(json, DriverMessage.class);
        return driverMessage.getId();
    }

}
