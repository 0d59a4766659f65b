/*
 * Shows a full-screen view of a stamp product code as a CODE_128 barcode sized to its image view,
 * with the code's text under it. onCreate reads the code from the arguments, and onCreateView
 * inflates the layout. It then waits for the first layout pass, because the view's size is needed
 * before barcode() can draw, and barcode() also raises window brightness to full. onDestroyView
 * hands brightness back to the device setting.
 */
package com.priralio.stamp.fragmentview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

/**
 * 도장 바코드 확대화면
 */
public class FMStampBarcodeExpandView extends BaseFragment {

    //xml
    public View rootView;
    public ImageView stamp_barcode_close;
    public ImageView stamp_barcode_img;
    public TextView stamp_barcode_num;
    /**
     * Read from the "cpnProdCode" argument in onCreate, before onCreateView uses it for both the
     * text and the barcode.
     */
    public String prodCode;    //도장바코드

    /**
     * CODE_128 바코드 이미지를 만들어 표시하고 화면 밝기를 최대로 올린다.
     *
     * @param barcodeNum 바코드 번호
     * @param width      이미지 너비
     * @param height     이미지 높이
     */
    public void barcode(String barcodeNum, int width, int height) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            // The matrix is requested at exactly the view's pixel size, so the loop below can map
            // each matrix cell to one bitmap pixel.
            BitMatrix bitMatrix = multiFormatWriter.encode(barcodeNum, BarcodeFormat.CODE_128, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Every pixel is written: black where the matrix cell is set, white otherwise.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

            stamp_barcode_img = (ImageView) rootView.findViewById(R.id.stamp_barcode_img);
            stamp_barcode_img.setImageBitmap(bitmap);
            stamp_barcode_img.invalidate();
        } catch (Exception e) {
            // A failure here, such as a zero-size view making createBitmap throw, is only printed
            // and leaves the image unchanged. Brightness is still raised, because that call sits
            // outside the try.
            e.printStackTrace();
        }

        // 100 becomes 1.0f, the maximum window brightness.
        setScreenBright(100L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        prodCode = getArguments().getString("cpnProdCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fm_stamp_barcode_exand_view_layout, container, false);
        // Returning true consumes every touch, so taps don't pass through to views beneath this
        // screen.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        stamp_barcode_img = (ImageView) rootView.findViewById(R.id.stamp_barcode_img);
        stamp_barcode_num =(TextView)rootView.findViewById(R.id.stamp_barcode_num);
        stamp_barcode_num.setText(prodCode);

        //img display size
        ViewTreeObserver viewTreeObserver = stamp_barcode_img.getViewTreeObserver();
        // Before layout the view's width and height are 0, so the barcode is drawn only once real
        // sizes exist.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int stampImgwidth = stamp_barcode_img.getWidth();
                int stampImgheight = stamp_barcode_img.getHeight();

                barcode(prodCode, stampImgwidth, stampImgheight);

                // Removing the listener after the first pass keeps later layouts from re-encoding
                // and redrawing the barcode.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        stamp_barcode_close = (ImageView) rootView.findViewById(R.id.stamp_barcode_close);
        stamp_barcode_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(FMStampBarcodeExpandView.this);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WindowManager.LayoutParams params = MainActivity.mContext.getWindow().getAttributes();
        params.screenBrightness = -1.0f;       //-1이면 기기 밝기를 따라 간다.
        getActivity().getWindow().setAttributes(params);
    }

    public static void closeFragment(FMStampBarcodeExpandView view) {
        view.popBackStackWithRetry();
    }

    public static void setScreenBright(long percentage) {
        // The percentage is scaled to the 0 to 1 range the window expects, for example 50 gives
        // 0.5f.
        float valueFloat = ((float)percentage)/100;
        WindowManager.LayoutParams params = MainActivity.mContext.getWindow().getAttributes();
        params.screenBrightness = valueFloat;
        MainActivity.mContext.getWindow().setAttributes(params);
    }
}
