/*
 * Renders one feature-guide page by inflating the image layout and passing its imageUrl argument
 * to the shared image fetcher, which loads it into a ScaleImageView.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.R;
import com.priralio.widget.ScaleImageView;

/**
 * <pre>
 * 용도 : 기능 안내 이미지 페이지 프래그먼트
 * </pre>
 * 
 *
 */
public class FMFunctionGuideItem extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 기본 레이아웃
		View view = inflater.inflate(R.layout.fm_function_guide_image, container, false);

		// 이미지 URL
		String imageUrl = (String)getArguments().getString("imageUrl");

		ScaleImageView sivItem = (ScaleImageView) view.findViewById(R.id.ivFunctionGuide);
        // Pages made by FunctionGuideAdapter carry imageUrl, taken from that entry's
        // functionGuideImg value.
        ApplicationBase.mImageFetcher.loadImage(imageUrl, sivItem);

		return view;
	}
}
