/*
 * Lists terms clauses, each a map with a name and an agreement flag, as rows with a checkbox and a
 * tappable title area. Tapping a checkbox writes "Y" or "N" into that clause's map. Check then
 * recomputes whether every clause is agreed and pushes the result to the popup fragment tagged
 * "clause_popup", after which cb is notified. Tapping the row opens the clause detail fragment.
 * isEssentialCheck and setAllCheck read and rewrite the same agreeYn values in the clause maps.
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

import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMClauseAgreeePopup;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;

import java.util.List;
import java.util.Map;

public class ChangeClauseAdapter extends BaseAdapter {
	public LayoutInflater mInflater;
	public FragmentActivity context;
	public List<Map<String, Object>> clauses;
	public CBInterface cb;
	/**
	 * Defaults are replaced by the four-argument constructor.
	 */
	public String paymentCorpCode = "";
	public String payMethodCode = "";

	/**
	 * Leaves the inflater and clauses null; with no clauses, getCount returns 0.
	 */
	public ChangeClauseAdapter(Context c) {
	}

	public ChangeClauseAdapter(FragmentActivity context,List<Map<String, Object>> clause, String paymentCorpCode,String payMethodCode) {
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.clauses = clause;
		this.paymentCorpCode = paymentCorpCode;
		this.payMethodCode = payMethodCode;
	}
	
	/**
	 * Result is true only if every clause's agreeYn is "Y", so an empty list gives true.
	 */
	public void Check(){
		boolean check = true;
		for(int i=0;i < clauses.size();i++)
		{
			if(!"Y".equals(clauses.get(i).get("agreeYn"))){
				check =  false;
			}
		}
		
		FMClauseAgreeePopup frg;
		// Any failure finding or casting the fragment is printed, and the total checkbox is then
		// left unchanged.
		try {
			frg = (FMClauseAgreeePopup)context.getSupportFragmentManager().findFragmentByTag("clause_popup");
			if(frg != null)
			{
				frg.setTotalCheck(check);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public int getCount() {

		return clauses != null ? clauses.size()  : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parents) {
		ViewHolder holder;

		if (v == null) {
			v = mInflater.inflate(R.layout.item_change_clause, parents, false);

			holder = new ViewHolder();

			holder.checkBox = (CheckBox) v.findViewById(R.id.clause_change_ck);
			// Check state is recorded by the click listener set during binding instead; setChecked
			// during bind fires this listener but not a click, so binding never writes to the
			// maps.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

						}
					});
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Looked up on every bind rather than only when the row is created.
		holder.titleText = (TextView) v.findViewById(R.id.clause_change_tv);
		holder.clauseLayout = (RelativeLayout) v.findViewById(R.id.rlClause);
		holder.clauseLayout.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				Bundle bundle = new Bundle();

				// Each value is converted with toString, so a clause missing any of these keys
				// throws NullPointerException when tapped.
				bundle.putString("provisionTitle", clauses.get(position).get("provisionName").toString());
				bundle.putString("paymentCorpCode" , paymentCorpCode);
				bundle.putString("payMethodCode" , payMethodCode);
				bundle.putString("provisionSeq" , clauses.get(position).get("provisionSeq").toString());
				bundle.putString("provisionVersion" , clauses.get(position).get("provisionVersion").toString());
				bundle.putString("pay_name", clauses.get(position).get("provisionName").toString());
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "setting_terms_and_conditions_detail",
						bundle);
			}
		});
		if (clauses != null) {
			String title = (String) clauses.get(position).get("provisionName");
			holder.titleText.setText(title);
			String agree = (String) clauses.get(position).get("agreeYn");
			// Any value other than "Y", including null, shows as unchecked.
			if ("Y".equals(agree)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			final ViewHolder clauseHolder = holder;
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled when onClick runs, so isChecked is the new
					// state.
					if (clauseHolder.checkBox.isChecked()) {
						clauses.get(position).put("agreeYn", "Y");
					} 
					else {
						clauses.get(position).put("agreeYn", "N");
					}
					Check();
					if(cb != null){
						cb.OnChangedListener();
					}					
				}
			});
		}

		return v;
	}

	public void setCbListener(CBInterface listener) {
		this.cb = listener;
	}

	/**
	 * Returns false for a null or empty list, and false at the first essential clause whose
	 * agreeYn is not "Y"; otherwise returns true. An exception on one clause is printed and that
	 * clause is skipped.
	 */
	public boolean isEssentialCheck() {

		if (clauses == null || clauses.size() == 0)
			return false;
		for (Map<String, Object> map : clauses) {
			try {
				if (map == null && map.size() == 0)
					continue;
				String essentialAgreeYn = (String) map.get("essentialAgreeYn");
				String agreeYn = (String) map.get("agreeYn");
				// A blank agreement is normalised to "N" in the map itself.
				if(agreeYn != null && agreeYn.equals(""))
					map.put("agreeYn", "N");
				if ("Y".equals(essentialAgreeYn)) {
					// A missing agreement on an essential clause is stored as "N" before the check
					// below fails it.
					if(agreeYn == null)
						map.put("agreeYn", "N");
					if (!"Y".equals(agreeYn)) {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Rewrites every clause and rebinds the rows, but does not call Check or notify cb.
	 */
	public void setAllCheck(boolean check)
	{
		for(Map<String,Object> map:clauses){
			if(check)
				map.put("agreeYn", "Y");
			else
				map.put("agreeYn", "N");
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the row's title, checkbox and clickable layout for reuse.
	 */
	public static class ViewHolder {
		public TextView titleText;
		public CheckBox checkBox;
		public RelativeLayout clauseLayout;
	}
}
