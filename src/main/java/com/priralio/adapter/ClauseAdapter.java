/*
 * Shows a list of agreement clauses as rows with a title, a text preview and an agree checkbox,
 * backed by a caller-supplied list of maps keyed by names such as provisionName, provisionCont,
 * agreeYn and essentialAgreeYn. The maps are changed in place: a checkbox click writes agreeYn,
 * then Check rescans the list and pushes the all-agreed result to any FMClauseView fragment found
 * by tag, then notifies cb. Tapping a row opens a detail fragment. setAllCheck and setAgree change
 * state and redraw through notifyDataSetChanged, and isEssentialCheck reports whether every
 * required clause is agreed.
 */
package com.priralio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMClauseView;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;

import java.util.ArrayList;
import java.util.Map;

public class ClauseAdapter extends BaseAdapter {
	public LayoutInflater mInflater; 
	/**
	 * Shared with the caller, so agreeYn changes made here are visible in the caller's maps.
	 */
	public ArrayList<Map<String, Object>> items; 
	public CBInterface cb;
	public boolean checkBoxVisible = true;
	/**
	 * Needed by getView for the inflater and by Check for the fragment manager, so only the
	 * two-argument-plus constructors leave the adapter usable.
	 */
	public FragmentActivity activity;
	/**
	 * Passed unchanged into the detail screen's bundle and empty unless the four-argument
	 * constructor sets it.
	 */
	public String paymentCorpCode = "";
	public String payMethodCode = "";
	
	public ClauseAdapter(Context context) { 
	} 

	public ClauseAdapter(FragmentActivity Activity, ArrayList<Map<String, Object>> items){
		activity = Activity;
		mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.items = items;
	}
	
	public ClauseAdapter(FragmentActivity Activity, ArrayList<Map<String, Object>> items, String paymentCorpCode, String payMethodCode){
		activity = Activity;
		mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.items = items;
		this.paymentCorpCode = paymentCorpCode;
		this.payMethodCode = payMethodCode;
	}
	

	@Override 
	public int getCount() { 
		return items.size();
	} 

	@Override 
	public Object getItem(int position) { 
		// Returns the index, not the map, so callers must read items themselves.
		return position; 
	} 

	@Override 
	public long getItemId(int position) { 
		return position; 
	} 

	public static class ViewHolder { 
		public RelativeLayout itemLayout;
		public TextView subTitleView;
		public TextView clauseTextView;
		public CheckBox agreeCheckBox;		
	} 

	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) { 
		final ViewHolder holder; 
		final int thisFinalPos = position;

		if (convertView == null) { 
			// New rows get a holder stored as the tag so that recycled rows skip the findViewById
			// lookups.
			convertView = mInflater.inflate(R.layout.item_clause, parent, false); 
			holder = new ViewHolder(); 
			holder.subTitleView = (TextView)convertView.findViewById(R.id.clauseItem_tv_subTitel);
			holder.clauseTextView = (TextView)convertView.findViewById(R.id.clauseItem_tv_clause_one);
			holder.agreeCheckBox = (CheckBox)convertView.findViewById(R.id.clauseItem_cb_p3_agree1);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.join_ll_p3_clause1);
			
			holder.agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
				}
			});
			
			convertView.setTag(holder); 
		} 
		else { 
			holder = (ViewHolder) convertView.getTag(); 
		} 

		if ( items != null  ) {
			
			// Both values are cast to String, so a map holding another type here throws
			// ClassCastException.
			String subTitle = (String)items.get(position).get("provisionName");
			String clause = (String)items.get(position).get("provisionCont");
			
			holder.subTitleView.setText(subTitle);
			
			// 약관 내용은 앞부분만 미리보기로 표시
			if(clause != null && clause.length() > 100) {
				CharSequence clauseText = (CharSequence)clause;
				clauseText = ((CharSequence)clause).subSequence(0, 99);
				holder.clauseTextView.setText(clauseText);
			} else {
				holder.clauseTextView.setText(clause);
			}
			
			
			String agreeYN = (String)items.get(position).get("agreeYn");
			
			if(!checkBoxVisible) {
				holder.agreeCheckBox.setVisibility(View.GONE);
			} else {
				holder.agreeCheckBox.setVisibility(View.VISIBLE);
			}
			
			// setChecked during binding does not fire the click listener below, so redrawing a row
			// never writes back to the map.
			if("Y".equals(agreeYN)) {
				holder.agreeCheckBox.setChecked(true);
			} else {
				holder.agreeCheckBox.setChecked(false);
			}
			
			// Listeners are set on every bind because recycled rows must point at their current
			// position.
			holder.itemLayout.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					
					Bundle data = new Bundle();
					// Each key is read with toString when clicked, so a missing provisionName,
					// provisionSeq or provisionVersion throws a NullPointerException at that
					// moment.
					data.putString("provisionTitle", items.get(position).get("provisionName").toString());
					data.putString("paymentCorpCode", paymentCorpCode);
					data.putString("payMethodCode", payMethodCode);
					
					data.putString("provisionSeq", items.get(position).get("provisionSeq").toString());
					data.putString("provisionVersion", items.get(position).get("provisionVersion").toString());
					data.putString("pay_name", items.get(position).get("provisionName").toString());
					
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "setting_terms_and_conditions_detail", data);
				}
			});
			final ViewHolder holder1 = holder;
			holder.agreeCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The checkbox has already toggled when onClick runs, so isChecked gives the
					// new state.
					if(holder1.agreeCheckBox.isChecked()){
						items.get(thisFinalPos).put("agreeYn","Y");
					}else{
						items.get(thisFinalPos).put("agreeYn","N");
					}
					
					// The map is updated first so that Check's scan sees this change before
					// listeners are told.
					Check();
					if(cb != null){
						cb.OnChangedListener();
					}
				
					
				}
			});
		}//if items

		return convertView; 
	}

	
	//필수 동의 항목이 모두 Y 이면  return true
	public boolean isEssentialCheck(){
		boolean rst = true;
		// Returns false at the first required item whose agreeYn is not Y; a null agreeYn on a
		// required item is stored as N first.
		for(Map<String, Object> item : items){
			// A missing provisionSeq or provisionVersion throws here, is logged and skips that
			// item, so it cannot cause a false result.
			try {
				String checkYn = (String)item.get("essentialAgreeYn");
				String provisionSeq = item.get("provisionSeq").toString();
				String provisionVersion = item.get("provisionVersion").toString();
				String AgreeYn = (String)item.get("agreeYn");
				if("Y".equals(checkYn)){
					if(AgreeYn == null){
						item.put("agreeYn", "N");
						AgreeYn = "N";
					}
					if(!"Y".equals(AgreeYn)){
						return false;
					}
				}
				
				
						
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rst;
	}
	
	//전체 데이터가 모두 Y 이면 약관 화면의 전체 동의 체크
	public void Check(){
		boolean isAllCheck = true;
		// For agreeYn values Y, Y, N the result is false, and an empty list gives true.
		for(int i=0;i<items.size();i++){
			if(!"Y".equals((String)items.get(i).get("agreeYn"))){
				isAllCheck = false;
			}
		}
		
		// A fragment under one of these tags that is not an FMClauseView would throw
		// ClassCastException, which is logged and stops the remaining updates.
		try {
			FragmentManager f = activity.getSupportFragmentManager();
			FMClauseView v = (FMClauseView)f.findFragmentByTag("popup_clause_view");
			if(v != null){
				v.setTotalCheck(isAllCheck);
			}
			FMClauseView clauseV = (FMClauseView)f.findFragmentByTag("clause_view");
			if(clauseV != null){
				clauseV.setTotalCheck(isAllCheck);
			}
			
			FMClauseView joinclauseV = (FMClauseView)f.findFragmentByTag("join_clause_view");
			if(joinclauseV != null){
				joinclauseV.setTotalCheck(isAllCheck);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	//약관 리스트 동의 체크박스 표시 여부 설정
	public void setAgree(boolean isMode){
		try {
			checkBoxVisible = isMode;
			// Redraws every visible row so the visibility switch in getView takes effect.
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setAllCheck(boolean on){
		for(Map<String, Object> item : items){
			// Only rebinds the rows, so the total checkbox in the fragments and cb are not updated
			// here.
			item.put("agreeYn",on?"Y":"N");
		}
		this.notifyDataSetChanged();
	}
	
	public void setCbListener(CBInterface _cb){
		cb = _cb;
	}
	
}
