package com.priralio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/** Signature pad; the signature is handed on as a Base64 PNG. */
public class signDrawView extends View {
	public final Paint paint = new Paint();
	public Path path = new Path();
	public Bitmap signBitmap;
	public boolean useSign = false;

	public signDrawView(Context context) {
		super(context);
		initPaint();
	}

	public signDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public void initPaint() {
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6f);
	}

	public void initCanvas() {
		path.reset();
		signBitmap = null;
		useSign = false;
		invalidate();
	}

	public boolean getUseSign() {
		return useSign;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				useSign = true;
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}

	public void saveSignImg() {
		int width = Math.max(getWidth(), 1);
		int height = Math.max(getHeight(), 1);
		signBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(signBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
	}

	/** "" before saveSignImg */
	public String BitMapToString() {
		if (signBitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		signBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
