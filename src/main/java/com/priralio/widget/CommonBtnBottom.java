/*
 * Bottom bar of up to two tappable halves, left and right, each a layout holding a plain label, a
 * clause label and an image, with a divider between them. Child views are looked up once the XML
 * is inflated, so every setter below needs onFinishInflate to have run first. Callers fill each
 * half with setButtonStyle or setRightButtonStyle, pick a pressed background with
 * setButtonPressedStyle, and may swap the plain labels for the clause labels with showAgreeBtn.
 * The CommonBtnType switches send CB_DEFAULT and CB_LEFT to the left half and CB_RIGHT to the
 * right half.
 */
package com.priralio.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;

/**
 * CommonBtnBottom自定义类
 */
public class CommonBtnBottom extends LinearLayout {

	/**
	 * The view fields below are public and assigned only in onFinishInflate, so they stay null
	 * until then.
	 */
	public TextView leftButton;// 左侧文字
	public TextView rightButton;// 右侧文字
	public TextView leftClause;// 左侧约款文字
	public TextView rightClause;// 右侧约款文字

	public ImageView leftArrow;// 左侧箭头
	public ImageView rightArrow;// 右侧箭头

	public LinearLayout leftLayout;// 左侧布局
	public LinearLayout rightLayout;// 右侧布局

	public View divider;// 分割线

	/**
	 * 按钮类型
	 */
	public enum CommonBtnType {
		CB_DEFAULT, // 默认
		CB_LEFT, // 左侧
		CB_RIGHT, // 右侧
	}

	/**
	 * 按钮按下样式类型
	 */
	public enum CommonBtnPressedType {
		CBP_DEFAULT, // selector_common_btn
		CBP_NC41919_DDCDCDC_P891111, // selector_common_btn
		CBP_N959595_DDCDCDC_P686868, // selector_common_btn_pressed_gray
		CBP_NFFFFFF_DE5E5E5_PE5E5E5, // selector_common_btn_pressed_change_clause
	}

	/**
	 * 按钮图片类型
	 */
	public enum CommonBtnImageType {
		CBI_NONE, // 默认
		CBI_INVISIBLE, // 不可见
		CBI_GONE, // 消失
		CBI_ARROW, // 箭头
		CBI_LOGIN, // 登录
		CBI_START, // 开始
		CBI_COMPLETED, // 完了
		CBI_CERTIFICATES_NUM, // 证明书编号
		CBI_CERTIFICATES, // 证明书
		CBI_SAVE, // 保存
		CBI_JOIN, // 加入
		CBI_ADD_PAYMENT, // 添加支付方式
		CBI_EMAIL, // 邮箱
		CBI_DECLARATION, // 声明
		CBI_CANCEL, // 取消
		CBI_PAY_CHANGE, // 支付方式变更
		CBI_CANCEL_CIRCLE, // 取消(圆形)
		CBI_CHANGE, // 变更
		CBI_MYMONEY_RETURN, // 退款
	}

	/**
	 * CommonBtnBottom constructor
	 * 
	 * @param context
	 *            :Context
	 */
	public CommonBtnBottom(Context context) {
		super(context);
	}

	/**
	 * CommonBtnBottom constructor
	 * 
	 * @param context
	 *            :Context, attrs :AttributeSet
	 */
	public CommonBtnBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 布局加载完成后获取子View
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Every id must exist in the inflated layout, or the matching field is null and later
		// setters fail on it.
		this.leftButton = (TextView) this.findViewById(R.id.common_btn_left);
		this.leftClause = (TextView) this.findViewById(R.id.common_btn_clause_left);
		this.leftArrow = (ImageView) this.findViewById(R.id.common_iv_agree_arrow_left);
		this.leftLayout = (LinearLayout) this.findViewById(R.id.common_ll_left);

		this.divider = this.findViewById(R.id.v_divider);

		this.rightButton = (TextView) this.findViewById(R.id.common_btn_right);
		this.rightClause = (TextView) this.findViewById(R.id.common_btn_clause_right);
		this.rightArrow = (ImageView) this.findViewById(R.id.common_iv_agree_arrow_right);
		this.rightLayout = (LinearLayout) this.findViewById(R.id.common_ll_right);
	}

	/**
	 * 按钮显示初始化
	 * 
	 * @param imageType 箭头类型(右方箭头)
	 * @param text 文本字符串
	 * @param isEnabled 是否使能
	 * @param listener 按钮点击监听事件
	 * @return void
	 */
	public void setButtonStyle(CommonBtnImageType imageType, String text, boolean isEnabled,
		OneShotClickListener listener) {
		// Listener and enabled state go on the whole left layout, so the full half is the touch
		// target, not just the label.
		this.leftLayout.setOnClickListener(listener);
		this.leftLayout.setEnabled(isEnabled);
		// The same text goes to both labels so it stays correct whichever one showAgreeBtn leaves
		// visible.
		this.leftButton.setText(text);
		this.leftClause.setText(text);
		this.setImage(this.leftArrow, imageType);
	}

	/**
	 * 右侧按钮显示初始化
	 * 
	 * @param imageType 箭头类型(右方箭头)
	 * @param text 文本字符串
	 * @param isEnabled 是否使能
	 * @param listener 按钮点击监听事件
	 * @return void
	 */
	public void setRightButtonStyle(CommonBtnImageType imageType, String text, boolean isEnabled,
		OneShotClickListener listener) {
		// The right half and the divider are made visible here, and no method in this class hides
		// them again.
		this.rightLayout.setVisibility(View.VISIBLE);
		this.divider.setVisibility(View.VISIBLE);
		this.rightLayout.setOnClickListener(listener);
		this.rightLayout.setEnabled(isEnabled);
		this.rightButton.setText(text);
		this.rightClause.setText(text);
		this.setImage(this.rightArrow, imageType);
	}


	/**
	 * 按钮样式选择
	 * 
	 * @param type 1:defalut左边 2:左边 3:右边
	 * @param resourceType 按钮资源类型
	 * CBP_DEFAULT, CBP_NC41919_DDCDCDC_P891111:selector_common_btn
	 * CBP_N959595_DDCDCDC_P686868:selector_common_btn_pressed_gray
	 * CBP_NFFFFFF_DE5E5E5_PE5E5E5:selector_common_btn_pressed_change_clause
	 */
	public void setButtonPressedStyle(CommonBtnType type, CommonBtnPressedType resourceType) {
		LinearLayout layout = null;

		// 获取按钮类型
		switch (type) {
		// CB_DEFAULT falls through to the left half.
		case CB_DEFAULT:
		case CB_LEFT:
			layout = this.leftLayout;
			break;

		case CB_RIGHT:
			layout = this.rightLayout;
			break;

		default:
			break;
		}

		// 按钮未找到时，后处理
		if (layout == null || resourceType == null) {
			return;
		}
		// 按钮资源类型
		int resource = -1;
		
		switch (resourceType) {
		case CBP_DEFAULT:
		case CBP_NC41919_DDCDCDC_P891111:
			resource = R.drawable.selector_common_btn;
			break;

		case CBP_N959595_DDCDCDC_P686868:
			resource = R.drawable.selector_common_btn_pressed_gray;
			break;

		case CBP_NFFFFFF_DE5E5E5_PE5E5E5:
			resource = R.drawable.selector_common_btn_pressed_change_clause;
			break;

		default:
			break;
		}

		// 资源信息识别，背景图片设定
		if (resource != -1) {
			layout.setBackgroundResource(resource);
		}
	}

	/**
	 * 按钮使能设定方法
	 * 
	 * @param isEnabled 是否使能
	 */
	@Override
	public void setEnabled(boolean isEnabled) {
		// Only the left half's enabled state changes, not the container's own; isEnabled() reads
		// the same left layout, so the two stay paired.
		this.leftLayout.setEnabled(isEnabled);
	}

	/**
	 * 按钮使能设定方法
	 * 
	 * @param type 按钮类型
	 * @param isEnabled 是否使能
	 */
	public void setEnabled(CommonBtnType type, boolean isEnabled) {
		// A null type is ignored, leaving both halves unchanged.
		if (type == null) {
			return;
		}
		switch (type) {
		case CB_DEFAULT:
		case CB_LEFT:
			this.leftLayout.setEnabled(isEnabled);
			break;

		case CB_RIGHT:
			this.rightLayout.setEnabled(isEnabled);
			break;

		default:
			break;
		}
	}

	/**
	 * 按钮使能取得方法
	 * 
	 * @return (true:使能; false:禁止)
	 */
	@Override
	public boolean isEnabled() {
		return this.leftLayout.isEnabled();
	}

	/**
	 * 按钮使能取得方法
	 * 
	 * @return (true:使能; false:禁止)
	 */
	public boolean isEnabled(CommonBtnType type) {
		// Defaults to false, so a null type reports disabled; CB_DEFAULT and CB_LEFT read the left
		// half.
		boolean isEnable = false;

		if (type == null) {
			return isEnable;
		}

		switch (type) {
		case CB_DEFAULT:
		case CB_LEFT:
			isEnable = this.leftLayout.isEnabled();
			break;

		case CB_RIGHT:
			isEnable = this.rightLayout.isEnabled();
			break;

		default:
			break;
		}

		return isEnable;
	}

	/**
	 * 按钮文字内容变更方法
	 * 
	 * @param text 按钮显示内容
	 */
	public void setButtonText(String text) {
		// Only the left half's labels change; right-side text is set through setRightButtonStyle.
		this.leftButton.setText(text);
		this.leftClause.setText(text);
	}

	/**
	 * 按钮文字色设定方法
	 * 
	 * @param color 按钮显示文字色
	 */
	public void setButtonTextColor(int color) {
		// The colour applies to the plain labels of both halves, not to the clause labels.
		this.leftButton.setTextColor(color);
		this.rightButton.setTextColor(color);
	}

	/**
	 * 按钮箭头图标样式变更处理
	 * 
	 * @param imageView ImageView
	 * @param imageType 图片状态
	 */
	private void setImage(ImageView imageView, CommonBtnImageType imageType) {
		// Stays null for CBI_NONE, CBI_INVISIBLE and CBI_GONE, which skips the setImageDrawable
		// step below.
		Drawable drawable = null;

		switch (imageType) {
		case CBI_ARROW:
			// Drawables load through the resources of the static MainActivity.mContext rather than
			// this view's context, so that field must be set before any image type that loads a
			// drawable is used.
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_arrow);
			break;

		case CBI_INVISIBLE:
			// None of the cases sets VISIBLE, so once hidden here the view stays hidden even if a
			// drawable is set on it later.
			imageView.setVisibility(View.INVISIBLE);
			break;

		case CBI_GONE:
			imageView.setVisibility(View.GONE);
			break;

		case CBI_LOGIN:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_login);
			break;

		case CBI_START:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_start);
			break;

		case CBI_COMPLETED:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_completed);
			break;

		case CBI_CERTIFICATES_NUM:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_certificates_num);
			break;

		case CBI_CERTIFICATES:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_certificates);
			break;

		case CBI_SAVE:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_save);
			break;

		case CBI_JOIN:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_join);
			break;

		case CBI_ADD_PAYMENT:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_add_payment);
			break;

		case CBI_EMAIL:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_email);
			break;

		case CBI_DECLARATION:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_declaration);
			break;

		case CBI_CANCEL:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_cancel);
			break;

		case CBI_PAY_CHANGE:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_pay_change);
			break;

		case CBI_CANCEL_CIRCLE:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_cancle_circle);
			break;
		case CBI_CHANGE:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_change);
			break;
		case CBI_MYMONEY_RETURN:
			drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.selector_common_btn_img_refund);
			break;

			// 无按钮箭头图标
		default:
			break;
		}

		// 按钮箭头图标设定
		if (drawable != null) {
			// The whole drawable is replaced; visibility is not touched on this path.
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * 约款同意按钮显示处理
	 * 
	 * @return void
	 */
	public void showAgreeBtn() {
		// Plain labels are removed from layout and clause labels are shown on both halves; this
		// class has no method that switches them back.
		this.leftButton.setVisibility(View.GONE);
		this.rightButton.setVisibility(View.GONE);

		this.leftClause.setVisibility(View.VISIBLE);
		this.rightClause.setVisibility(View.VISIBLE);
	}
}
