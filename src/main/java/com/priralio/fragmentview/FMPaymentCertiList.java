/*
 * Shows the certificates returned by Utils.getUseAbleCertifyList and sends a tapped certificate to
 * a follow-up screen chosen by the "type" string taken from the fragment arguments. onCreate
 * copies the arguments into public fields. onCreateView sets up the title bar for the current mode
 * and calls setRefreshList, which rebuilds the list, the adapter and the item tap handler. In
 * "certificate_center" mode the adapter's per-row buttons reach onListButtonClick for delete or
 * password change. A tap at a position equal to the list size starts an external app or offers to
 * download it. onDestroy resets the bank input form when the "payment_add_bank" fragment is
 * visible.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.CertAdapter;
import com.priralio.constructures.PopData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;
import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the move button and as the adapter's row-button listener; its
 * onTouch returns true for every event.
 */
public class FMPaymentCertiList extends BaseFragment implements View.OnTouchListener, View.OnClickListener, CertAdapter.OnListButtonClickListener {
    public CertAdapter adapter;
    public ListView certListView;
    public View rootView;
    /**
     * Recreated by onCreateView, setRefreshList and the delete callback, so each use works on a
     * fresh BGNpkiMod instance.
     */
    public BGNpkiMod npki;
    /**
     * Selects the screen mode; onCreate overwrites it with the "before_tag" value when that tag is
     * a remittance registration, so routing then follows the tag.
     */
    public String type;
    public String tag;
    /**
     * Replaced on every load; the item tap handler compares positions against its size, and the
     * delete callback reads it to detect an empty list.
     */
    public List<CertData> mList;
    public CertData selectedCert;
    public String paymentCorpCode;
    public String accountName;
    public String accountDesc;
    public String accountPwd;
    public String account;
    public String rsaKey;
    public String challenge;
    public String vidRnd;
    public String certiRespMsg;
    public String provisionList;
    public String memberSsn;
    /**
     * The "" default lasts only while there are no arguments; onCreate assigns Bundle.getString,
     * which returns null for a missing key.
     */
    public String inputSsn = "";
    public String memberSsnYn = "";
    public String provisionYn;
    public String registCertiType;
    /**
     * Bundle.getBoolean yields false when "remitYn" is absent, so this never becomes null through
     * onCreate.
     */
    public Boolean remitYn = false;
    public String remitProvisionList;
    public String cpMembNo;
    public String cpMembRemitYn;
    public String fnniCd;
    public String acctNo;
    public String ssn2nd;
    public String verifyTRDT;
    public String verifyTRNO;
    public String acctRegYn;
    public String certKind;

    public Map<String, Object> mapResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its default and type stays null, so onCreateView
        // takes its final else branch and shows the move button.
        Bundle args = getArguments();

        if (args != null) {
            type = args.getString("type");
            inputSsn = args.getString("inputSsn");
            acctRegYn = args.getString("acct_reg_yn");

            // Only the bank registration flow fills the account and provision fields; later
            // screens receive them unchanged in the item tap Bundle.
            if ("payment_add_bank".equals(type)) {
                paymentCorpCode = args.getString("paymentCorpCode");
                accountName = args.getString("accountName");
                account = args.getString("account");
                accountPwd = args.getString("accountPwd");
                provisionList = args.getString("provisionList");
                accountDesc = args.getString("accountDesc");
                memberSsn = args.getString("memberSsn");
                rsaKey = args.getString("rsaKey");
                remitYn = args.getBoolean("remitYn");
                cpMembNo = args.getString("cpMembNo");
                remitProvisionList = args.getString("remitProvisionList");
                cpMembRemitYn = args.getString("cpMembRemitYn");
                certKind = args.getString("cert_kind");
                args.getString("remitMemberSsn_YN");
                memberSsnYn = args.getString("memberSsn_YN");
                args.getString("ds_dtime");
                provisionYn = args.getString("provisionYn");
                registCertiType = args.getString("registCertiType");
            } else if ("payment_popup".equals(type)) {
                // The popup flow brings only these three values; the other payment fields stay
                // null and are not forwarded, because the item tap handler skips forwarding for
                // "payment_popup".
                paymentCorpCode = args.getString("paymentCorpCode");
                accountPwd = args.getString("accountPwd");
                rsaKey = args.getString("rsaKey");
            }

            // Read for every type. For example, type "payment_add_bank" with before_tag
            // "remit_regist_account" makes type "remit_regist_account", so the remittance branches
            // run even though the bank fields were also loaded.
            tag = args.getString("before_tag");
            if ("remit_regist_account".equalsIgnoreCase(tag)) {
                type = tag;
                fnniCd = args.getString("fnni_cd");
                acctNo = args.getString("acct_no");
                ssn2nd = args.getString("ssn_2nd");
                memberSsn = args.getString("memberSsn");
                verifyTRDT = args.getString("verify_tr_dt");
                verifyTRNO = args.getString("verify_tr_no");
            }
        }
    }

    /**
     * Asks for confirmation; on the positive button BGNpkiMod.delCert is called and a result of 0
     * counts as success.
     */
    private void showDeletePopup(final CertData cert) {

        PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.certificate_delete_YN),
                getString(R.string.delete), getString(R.string.cancel), null, false);

        final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);

        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int id) {
                npki = new BGNpkiMod();
                int result = npki.delCert(cert);

                if (result == 0) {
                    ((FMPaymentCertiList) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_certi")).setRefreshList();
                    // Reads this instance's mList; it shows the refreshed contents only when the
                    // fragment found by tag is this one, and an empty result leads to the
                    // no-certificate popup.
                    if (mList != null && mList.size() == 0) {
                        showNoListPopup();
                    }
                } else {
                    // Any non-zero delete result keeps the list as it was and only shows a short
                    // toast.
                    StringHelpers.showToastFromResource(MainActivity.mContext, R.string.certificate_delete_fail, MainActivity.mContext, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void Negative(DialogInterface dialog, int id) {
                if (dialog != null)
                    dialog.cancel();
            }
        });

        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }

    /**
     * Tells the user there are no usable certificates; the positive button leaves this screen
     * through the back stack.
     */
    private void showNoListPopup() {

        PopData popData = new PopData(-1, null, MainActivity.mContext.getString(R.string.no_certi_list),
                getString(R.string.confirmation), null, null, false);

        final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);

        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int id) {
                popBackStackWithRetry();
            }

            @Override
            public void Negative(DialogInterface dialog, int id) {
            }
        });

        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }

    /**
     * Shown when the external app is not installed; the positive button opens its store page with
     * ACTION_VIEW.
     */
    public void noUsimCertifyAppDialog() {

        PopData popData = new PopData(android.R.drawable.stat_notify_error, getString(R.string.notice),
                getString(R.string.error_usim_certi_app_install), getString(R.string.download),
                getString(R.string.cancel), null, true);

        final PopupDialog appDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);

        appDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int id) {
                final String appPackageName = "com.priralio.mobiletoken";
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                marketIntent.setData(marketUri);
                startActivity(marketIntent);
            }

            @Override
            public void Negative(DialogInterface dialog, int id) {
                // appDialog is final and assigned before the listener is attached, so the null
                // check always passes here.
                if (appDialog != null) {
                    appDialog.dismiss();
                }
            }
        });

        appDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }

    /**
     * Debounce flag shared by every click routed to onClick; it is cleared 200 ms after a click is
     * accepted.
     */
    public boolean hasClicked = false;

    @Override
    public final void onClick(View v) {
        // For example, clicks at 0 ms and 150 ms: the second returns here. A click at 250 ms is
        // handled because the posted Runnable has already reset the flag.
        if (hasClicked) {
            return;
        }
        hasClicked = true;
        // The no-argument Handler binds to the calling thread's Looper, so the reset runs on the
        // UI thread that delivered the click.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hasClicked = false;
            }
        }, 200);
        // Only the move button is wired to this listener; it opens the certificate center screen
        // on top of the current content.
        switch (v.getId()) {
            case R.id.move_certi_btn:
                AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_center", null);
                break;
        }
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every event delivered to this listener as consumed.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads the list once so the emptiness check below can run; setRefreshList loads it again.
        npki = new BGNpkiMod();
        mList = new ArrayList<>();
        mList = Utils.getUseAbleCertifyList(npki, (ArrayList<CertData>) mList);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_payment_certi, container, false);
        // The root view consumes every touch, so taps that no child handles do not reach views
        // beneath this fragment in the content container.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);

        // Default title bar: the certificate center title with a back button that pops this
        // fragment.
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.certificate_center),
                0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        // The tag is tested before type so the remittance flow wins. onCreate already copied such
        // a tag into type, so the "remit_regist_account" type branch further down only runs when
        // type was set without a matching before_tag.
        if ("remit_regist_account".equalsIgnoreCase(tag)) {
            titleBar.setStyle(2, MainActivity.mContext.getString(R.string.payment_add_certi_auth_title),
                    3);
            titleBar.setLeftButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    popBackStackWithRetry();
                }
            });
            // The right button opens "certificate_main" and passes the account verification values
            // this fragment received, so that screen can return to the same remittance flow.
            titleBar.setRightButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    Bundle arguments = new Bundle();
                    arguments.putString("before_tag", tag);

                    arguments.putString("fnni_cd", fnniCd);
                    arguments.putString("acct_no", acctNo);
                    arguments.putString("ssn_2nd", ssn2nd);
                    arguments.putString("memberSsn", memberSsn);
                    arguments.putString("verify_tr_dt", verifyTRDT);
                    arguments.putString("verify_tr_no", verifyTRNO);

                    // Writes the same key again. Because onCreate set type equal to tag whenever
                    // this branch applies, the stored value does not change.
                    arguments.putString("before_tag", type);

                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_main", arguments);
                }
            });
        } else if ("certificate_center".equals(type)) {
            // keeps the default title bar
        } else if ("payment_add_bank".equals(type)) {
            titleBar.setStyle(2, MainActivity.mContext.getString(R.string.payment_add_certi_auth_title),
                    3);
            titleBar.setLeftButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    popBackStackWithRetry();
                }
            });
            // Sends the bank registration fields onward with before_tag "payment_add_bank", so
            // "certificate_main" can continue that registration.
            titleBar.setRightButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    Bundle arguments = StringHelpers.createStringBundle("before_tag", "payment_add_bank");

                    arguments.putString("paymentCorpCode", paymentCorpCode);
                    arguments.putString("accountName", accountName);
                    arguments.putString("account", account);
                    arguments.putString("accountPwd", accountPwd);
                    arguments.putString("memberSsn", memberSsn);
                    arguments.putString("memberSsn_YN", memberSsnYn);
                    arguments.putString("rsaKey", rsaKey);
                    arguments.putString("provisionList", provisionList);
                    arguments.putString("provisionYn", provisionYn);
                    arguments.putString("registCertiType", registCertiType);
                    arguments.putString("accountDesc", accountDesc);


                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_main", arguments);
                }
            });
        } else if ("fds".equals(type)) {
            // FDS mode removes the back handler, and the right button ends the whole process
            // through FDSProcess.exit.
            titleBar.setStyle(0, MainActivity.mContext.getString(R.string.certificate_center),
                    5);
            titleBar.setLeftButtonListener(null);
            titleBar.setRightButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    FDSProcess.exit();
                }
            });
        } else if ("payment_process".equals(type) || "payment_popup".equals(type)) {
            // Payment modes show the button that jumps to the certificate center.
            rootView.findViewById(R.id.move_certi_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.move_certi_btn).setOnClickListener(this);
        } else if ("remit_regist_account".equalsIgnoreCase(type)) {

        } else {
            // Also covers a null type, which is the case when there were no arguments.
            rootView.findViewById(R.id.move_certi_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.move_certi_btn).setOnClickListener(this);
        }

        // The popup is queued before the list is bound; its confirm button pops this fragment.
        if (mList.size() == 0) {
            showNoListPopup();
        }

        // Needed even after the load above, because it creates the adapter, attaches it to the
        // ListView and installs the item tap handler.
        setRefreshList();

        return rootView;
    }

    @Override
    public void onResume() {
        // Redraws the rows from the current adapter data without reading the certificates again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Requires rootView, so it can only run after onCreateView. Each call replaces npki, mList,
     * the adapter and the tap listener, which discards any earlier adapter state.
     */
    public void setRefreshList() {
        npki = new BGNpkiMod();
        mList = new ArrayList<>();
        mList = Utils.getUseAbleCertifyList(npki, (ArrayList<CertData>) mList);


        certListView = (ListView) rootView.findViewById(R.id.cert_list);

        // Only in this mode is the fragment registered for row buttons, so onListButtonClick is
        // reached only from the certificate center.
        if ("certificate_center".equals(type)) {
            adapter = new CertAdapter(MainActivity.mContext, 1);
            adapter.setOnListButtonClickListener(this);
        } else {
            adapter = new CertAdapter(MainActivity.mContext);
        }
        adapter.setList(mList);
        certListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        certListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position equal to mList.size() is not a certificate. With 3 certificates,
                // positions 0 to 2 open certificate screens and position 3 starts the external app
                // flow.
                if (mList.size() != position) {
                    selectedCert = (CertData) adapter.getItem(position);
                    Bundle arguments = new Bundle();
                    arguments.putInt("position", position);
                    arguments.putString("subject", selectedCert.getSubject_name());
                    arguments.putString("issuer", selectedCert.getIssuer_name());
                    arguments.putString("expire_date", selectedCert.getExpire_date());
                    arguments.putString("keyPath", selectedCert.getKeyPath());
                    arguments.putString("cerPath", selectedCert.getCertPath());
                    arguments.putString("inputSsn", inputSsn);

                    // Compared case-sensitively, unlike the tag check, so only the exact lowercase
                    // type reaches the authentication screen with every carried value.
                    if ("payment_add_bank".equals(type) || "remit_regist_account".equals(type) || "payment_process".equals(type)) {
                        arguments.putString("type", type);

                        arguments.putString("paymentCorpCode", paymentCorpCode);
                        arguments.putString("accountName", accountName);
                        arguments.putString("account", account);
                        arguments.putString("accountPwd", accountPwd);
                        arguments.putString("provisionList", provisionList);
                        arguments.putString("accountDesc", accountDesc);
                        arguments.putString("memberSsn", memberSsn);
                        arguments.putString("memberSsn_YN", memberSsnYn);
                        arguments.putString("rsaKey", rsaKey);
                        arguments.putString("provisionYn", provisionYn);
                        arguments.putString("registCertiType", registCertiType);
                        arguments.putString("fnni_cd", fnniCd);
                        arguments.putBoolean("remitYn", remitYn);
                        arguments.putString("remitProvisionList", remitProvisionList);
                        arguments.putString("cpMembNo", cpMembNo);
                        arguments.putString("cpMembRemitYn", cpMembRemitYn);
                        arguments.putString("acct_no", acctNo);
                        arguments.putString("ssn_2nd", ssn2nd);
                        arguments.putString("verify_tr_dt", verifyTRDT);
                        arguments.putString("verify_tr_no", verifyTRNO);
                        // The issue date of the chosen certificate goes out under "ds_dtime".
                        // challenge, vidRnd and certiRespMsg are forwarded as they are.
                        arguments.putString("ds_dtime", selectedCert.getIssue_date());
                        arguments.putString("challenge", challenge);
                        arguments.putString("vidRnd", vidRnd);
                        arguments.putString("certiRespMsg", certiRespMsg);
                        arguments.putString("cert_kind", certKind);
                        arguments.putString("acct_reg_yn", acctRegYn);

                        AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi_auth", arguments, false);
                    } else {
                        // Other types, including "payment_popup" and null, do nothing on a
                        // certificate tap.
                        if ("certificate_center".equals(type)) {
                            AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_detail", arguments);
                        } else if ("fds".equals(type)) {
                            AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_fds_certificate", arguments);
                        }
                    }
                } else {
                    if (Utils.isInstallApp(MainActivity.mContext, "com.priralio.mobiletoken")) {
                        // Clears the flag in ApplicationBase just before leaving for the other
                        // app.
                        ApplicationBase.flagGuard = false;

                        Intent intent = new Intent();
                        // Uses an implicit intent with a custom action and request code 100; the
                        // extras are fixed strings.
                        intent.setAction("com.android.intentsender.sendintent");
                        intent.putExtra("type", "0");
                        intent.putExtra("plain", "login test");
                        startActivityForResult(intent, 100);
                    } else {
                        noUsimCertifyAppDialog();
                    }
                }

            }
        });
    }

    @Override
    public void onListButtonClick(int position, View view) {
        // The item comes from the adapter at the reported position and is also kept in
        // selectedCert.
        selectedCert = (CertData) adapter.getItem(position);

        switch (view.getId()) {
            case R.id.btnDelete:
                showDeletePopup(selectedCert);
                break;
            case R.id.btnPasswordChange:
                // Passes the same certificate details as a row tap, but without inputSsn or any
                // payment fields.
                Bundle arguments = new Bundle();
                arguments.putInt("position", position);
                arguments.putString("subject", selectedCert.getSubject_name());
                arguments.putString("issuer", selectedCert.getIssuer_name());
                arguments.putString("expire_date", selectedCert.getExpire_date());
                arguments.putString("keyPath", selectedCert.getKeyPath());
                arguments.putString("cerPath", selectedCert.getCertPath());

                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_password_change", arguments);
                break;
        }
    }

    public void setBackStack() {
        // Public entry point that lets other code close this screen through the same back stack
        // handling.
        popBackStackWithRetry();

    }

    @Override
    public void onDestroy() {

        // When this screen is destroyed while the bank registration screen is visible, its inputs
        // are reset, so the user goes back to an empty form.
        FMPaymentAddBank paymentAddBank = (FMPaymentAddBank) BaseFragment.getManager().findFragmentByTag("payment_add_bank");
        if (paymentAddBank != null && paymentAddBank.isVisible()) {
            paymentAddBank.initBankInputData();
        }

        super.onDestroy();
    }
}
