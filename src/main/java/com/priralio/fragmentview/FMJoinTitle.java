/*
 * Holds and drives the views of the join-flow header: a title, left and right buttons, a divider
 * and one of three step-indicator rows. findViewObjects must be called first. It stores the
 * sequence type, looks up every view the other methods use, and shows only the step row that
 * matches that type. After that, setStyle can reveal the left button or hide the title.
 * setSequenceStep highlights the current step by giving its label a bold style and the other
 * labels a plain one.
 */
package com.priralio.fragmentview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;

public class FMJoinTitle {

	public enum FMJoinTitleStyle {
		JTS_NONE,
		JTS_VISIBLE_LEFT_BTN,				// Left Btn
		JTS_INVISIBLE_TITLE,				// No Title ( 중앙 타아틀 안보이게 )
		JTS_VISIBLE_LEFT_BTN_INVISIBLE_TITLE,	// Left Btn, No Title ( 왼쪽 버튼있고 타이틀 안보이게 )
		JTS_DEFAULT,
	}
	
	public LinearLayout threeStepLayout;
	public LinearLayout twoStepLayout;
	public LinearLayout clauseAuthStepLayout;
	
	public TextView title;
	public TextView clauseText;
	public TextView authText;
	public TextView pwdSetText;
	public View divider;
	
	public RelativeLayout leftBtn;
	public RelativeLayout rightBtn;
	
	/**
	 * The step to highlight; JSS_LOGIN_SELECT marks the password-setting label, which is the last
	 * step.
	 */
	public enum FMJoinSequenceStep {
		JSS_NONE,
		JSS_CLAUSE,
		JSS_AUTH,
		JSS_LOGIN_SELECT,
	}

	/**
	 * Decides which indicator row is shown, and therefore which of clauseText, authText and
	 * pwdSetText are bound and which stay null.
	 */
	public enum FMJoinSequenceType {
		JST_SEQUENCE_NONE,			// none check			( 아예 안보임 )
		JST_SEQUENCE_TWO_STEP,		// two sequence check	( 본인인증 및 비밀번호 설정 )
		JST_SEQUENCE_THREE_STEP,	// thr sequence check	( 이용약관 동의 - 본인인증 - 비밀번호 설정 ) 
		JST_SEQUENCE_CLAUSE_AUTH_STEP, // 이용약관 동의, 본인인증.
	}
	
	/**
	 * Default until findViewObjects overwrites it with the caller's type.
	 */
	public FMJoinSequenceType sequenceType = FMJoinSequenceType.JST_SEQUENCE_THREE_STEP;

    public FMJoinTitle() {
        
    }
    
    /** 뷰 객체 정보 가져오기 */
    public void findViewObjects(View v, FMJoinSequenceType sequenceType)
    {
    	this.sequenceType = sequenceType;
    	
		title = (TextView)v.findViewById(R.id.title_join_tv);
		divider = v.findViewById(R.id.vDivider);
		
		// Each type binds labels from its own row and sets the labels its row lacks to null. For
		// example, TWO_STEP has no clause label and CLAUSE_AUTH_STEP has no password label.
		if (this.sequenceType == FMJoinSequenceType.JST_SEQUENCE_THREE_STEP) {
			clauseText = (TextView)v.findViewById(R.id.join_clause_agree_tv);
			authText = (TextView)v.findViewById(R.id.join_auth_tv);
			pwdSetText = (TextView)v.findViewById(R.id.join_pwd_set_tv);
		} else if (this.sequenceType == FMJoinSequenceType.JST_SEQUENCE_TWO_STEP) {
			clauseText = null;
			authText = (TextView)v.findViewById(R.id.join_two_auth_tv);
			pwdSetText = (TextView)v.findViewById(R.id.join_twp_pwd_set_tv);
		} else if (this.sequenceType == FMJoinSequenceType.JST_SEQUENCE_CLAUSE_AUTH_STEP) {
			clauseText = (TextView)v.findViewById(R.id.tv_clause_auth_step_1);
			authText = (TextView)v.findViewById(R.id.tv_sequence_clause_auth_step_2);
			pwdSetText = null;
		} else {
			pwdSetText = null;
			authText = null;
			clauseText = null;
		}
		
		// The buttons and all three rows are looked up whatever the type, so setSequenceType can
		// hide the rows that are not in use.
		leftBtn = (RelativeLayout)v.findViewById(R.id.title_btn_left);
		
		rightBtn = (RelativeLayout)v.findViewById(R.id.title_btn_right);
		
		threeStepLayout = (LinearLayout) v.findViewById(R.id.sequence_three_step_layout);
		twoStepLayout = (LinearLayout) v.findViewById(R.id.sequence_two_step_layout);
		clauseAuthStepLayout = (LinearLayout) v.findViewById(R.id.sequence_clause_auth_step_layout);
		
		// Must run after the three layouts above are assigned, since it sets their visibility.
		setSequenceType(); 
    }
    
    /** left btn 클릭 리스너 설정 */
    public void setLeftBtnOnClickListener(OneShotClickListener listener) {
    	leftBtn.setOnClickListener(listener);
    }
    
    /** right btn 클릭 리스너 설정 */
    public void setRightBtnOnClickListener(OneShotClickListener listener) {
    	rightBtn.setOnClickListener(listener);
    }
    
	public void setDividerVisible(int visibility) {
		divider.setVisibility(visibility);
	}
    
    /** 타이틀 보여주는 스타일 */
	public void setStyle(FMJoinTitleStyle style) {
		// Styles only ever show the left button or hide the title. None of them restores a hidden
		// title or hides the button, and JTS_DEFAULT and JTS_NONE change nothing.
		switch(style)
		{
		case JTS_DEFAULT:
			break;
		case JTS_VISIBLE_LEFT_BTN:
			leftBtn.setVisibility(View.VISIBLE); 
			break;
		case JTS_INVISIBLE_TITLE:
			title.setVisibility(View.INVISIBLE);
			break;
		case JTS_VISIBLE_LEFT_BTN_INVISIBLE_TITLE:
			leftBtn.setVisibility(View.VISIBLE);
			title.setVisibility(View.INVISIBLE);
			break;
		case JTS_NONE:
			break;
		}
	}
	
	/** 타이틀 String 셋팅 해주는 함수
	 * @param strTitle 타이틀 string 
	 */
	public void setTitle(String strTitle)
	{
		title.setText(strTitle);
	}
	
	private void setSequenceType(){
		
		// Exactly one row becomes VISIBLE and the other two GONE, except for JST_SEQUENCE_NONE,
		// which hides all three.
		switch (sequenceType) {
		case JST_SEQUENCE_THREE_STEP :{
			clauseAuthStepLayout.setVisibility(View.GONE);
			threeStepLayout.setVisibility(View.VISIBLE);
			twoStepLayout.setVisibility(View.GONE);
			break;
		}
		case JST_SEQUENCE_TWO_STEP:{
			clauseAuthStepLayout.setVisibility(View.GONE);
			threeStepLayout.setVisibility(View.GONE);
			twoStepLayout.setVisibility(View.VISIBLE);
			break;
		}
		case JST_SEQUENCE_NONE:{
			clauseAuthStepLayout.setVisibility(View.GONE);
			threeStepLayout.setVisibility(View.GONE);
			twoStepLayout.setVisibility(View.GONE);
			break;
		}
		case JST_SEQUENCE_CLAUSE_AUTH_STEP : {
			clauseAuthStepLayout.setVisibility(View.VISIBLE);
			threeStepLayout.setVisibility(View.GONE);
			twoStepLayout.setVisibility(View.GONE);
		}
		}
	}
	
	/** 가입 순서 스타일 set해주는 함수
	 * @param step 어느 타이틀을 활성화/ 비활성화 할지 선택하는 값 
	 */
	public void setSequenceStep(FMJoinSequenceStep step)
	{
		// hide인 상태일 경우 타이틀 변화 처리 하지 않는다.
		if (sequenceType == FMJoinSequenceType.JST_SEQUENCE_NONE)
			return;
		
		// Only labels bound for the current type are restyled. For example, JSS_AUTH in TWO_STEP
		// touches only authText and pwdSetText, since clauseText is null there. JSS_CLAUSE has no
		// TWO_STEP branch, so it changes nothing for that type.
		switch(step)
		{
		case JSS_CLAUSE:
			if (sequenceType == FMJoinSequenceType.JST_SEQUENCE_THREE_STEP) {
				clauseText.setTextAppearance(clauseText.getContext(), R.style.Text_cf2323_13_2_bold);
				authText.setTextAppearance(authText.getContext(), R.style.Text_919191_13_2);
				pwdSetText.setTextAppearance(pwdSetText.getContext(), R.style.Text_919191_13_2);
			} else if (sequenceType == FMJoinSequenceType.JST_SEQUENCE_CLAUSE_AUTH_STEP) {
				clauseText.setTextAppearance(clauseText.getContext(), R.style.Text_cf2323_13_2_bold);
				authText.setTextAppearance(authText.getContext(), R.style.Text_919191_13_2);
			}
			
			break;
		case JSS_AUTH:
			if (sequenceType == FMJoinSequenceType.JST_SEQUENCE_THREE_STEP) {
				clauseText.setTextAppearance(clauseText.getContext(), R.style.Text_919191_13_2);
				authText.setTextAppearance(authText.getContext(), R.style.Text_cf2323_13_2_bold);
				pwdSetText.setTextAppearance(pwdSetText.getContext(), R.style.Text_919191_13_2);
			} else if (sequenceType == FMJoinSequenceType.JST_SEQUENCE_TWO_STEP){
				authText.setTextAppearance(authText.getContext(), R.style.Text_cf2323_13_2_bold);
				pwdSetText.setTextAppearance(pwdSetText.getContext(), R.style.Text_919191_13_2);
			} else if (sequenceType == FMJoinSequenceType.JST_SEQUENCE_CLAUSE_AUTH_STEP) {
				clauseText.setTextAppearance(clauseText.getContext(), R.style.Text_919191_13_2);
				authText.setTextAppearance(authText.getContext(), R.style.Text_cf2323_13_2_bold);
			}
			
			break;
		case JSS_NONE:
			break;
		case JSS_LOGIN_SELECT:
			// clauseText is restyled only in THREE_STEP, while authText and pwdSetText are
			// restyled for every type, which makes the password label the bold one.
			if (sequenceType == FMJoinSequenceType.JST_SEQUENCE_THREE_STEP) {
				clauseText.setTextAppearance(clauseText.getContext(), R.style.Text_919191_13_2);
			}
			authText.setTextAppearance(authText.getContext(), R.style.Text_919191_13_2);
			pwdSetText.setTextAppearance(pwdSetText.getContext(), R.style.Text_cf2323_13_2_bold);
			
			break;
		}
	}

}
