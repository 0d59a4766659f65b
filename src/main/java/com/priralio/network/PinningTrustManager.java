/*
 * Decides whether a server certificate chain is accepted, looking only at the first certificate.
 * That certificate must equal one of the pinned certificates, and its first DNS subject
 * alternative name must match a name chosen by the Constants build flags. Its expiry must match
 * one of two stored end dates, and the organisation fields of its subject and issuer must each
 * match one of several stored values. Every expected value is kept encrypted in Constants and
 * decrypted with BlowfishEasyMplus at check time, and any failed check throws
 * CertificateException.
 */
package com.priralio.network;

import com.priralio.security.BlowfishEasyMplus;
import com.priralio.utils.Constants;
import com.priralio.utils.Logger;

import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {
    
    /**
     * Checked with List.contains, which relies on certificate equality, and that compares encoded
     * forms.
     */
    public List<X509Certificate> pinnedCertificates;
    
    public final static String TAG = PinningTrustManager.class.getSimpleName();

    public PinningTrustManager(List<X509Certificate> pinnedCertificates, boolean bypassPinning) {
        this.pinnedCertificates = pinnedCertificates;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    /**
     * Returns the trimmed value of the first comma-separated DN part that contains dnField, or ""
     * if none does. For "CN=a, O=Org, C=X" and "O=", the part " O=Org" is trimmed, split on "="
     * and gives "Org".
     */
    private String parseDnField(String dn, String dnField) {

        String[] dnFields = dn.split(",");
        for (String dnSet : dnFields) {
            if (dnSet.contains(dnField)) {
                String[] dnName = dnSet.trim().split("=");

                if (dnName[1] != null) {
                    return dnName[1].trim();
                }

            }
        }
        return "";
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        Logger.d(TAG," authType  "+ authType);
        // A null or empty pin list rejects every chain.
        if (null == pinnedCertificates || pinnedCertificates.size() == 0) {
            Logger.d(TAG, "Pinning enabled but no pinned certs provided");
            throw new CertificateException("No certificates provided for pinning");
        }


        if (null == chain || chain.length < 1) {
            Logger.d(TAG, "No certificates received in chain");
            throw new CertificateException("No certificates received in chain");
        }

        if (!pinnedCertificates.contains(chain[0])) {
            throw new CertificateException("Pinned certificate not matching with pinned X509Certificate cert");
        }

        String checkDnsName;

        // IS_REAL is checked first, so it wins if both flags are set; with neither set, the
        // default name is used.
        if( Constants.IS_REAL ){
            checkDnsName =  BlowfishEasyMplus.decrypt(Constants.PINCERT_REAL_DNS);
        }else if( Constants.IS_DVT1 ){
            checkDnsName =  BlowfishEasyMplus.decrypt(Constants.PINCERT_DVT1_DNS);
        }else {
            checkDnsName =  BlowfishEasyMplus.decrypt(Constants.PINCERT_DNS);
        }

        // extractDnsName returns null when the certificate has no DNS name, and a non-null string
        // never equals null, so such a certificate is rejected.
        if (!checkDnsName.equals(extractDnsName(chain[0]))) {
            throw new CertificateException("Pinned certificate not matching DNS");
        }


        // Both sides go through getNotAfterGMT, so they are compared as text in the same zone and
        // format.
        String pinnedCertAfterDate = getNotAfterGMT(chain[0].getNotAfter().toString());
        if( !getNotAfterGMT(BlowfishEasyMplus.decrypt(Constants.PINCERT_DVT1_20220723_END_DATE)).equals(pinnedCertAfterDate) &&
                !getNotAfterGMT(BlowfishEasyMplus.decrypt(Constants.PINCERT_REAL_20220419_END_DATE)).equals(pinnedCertAfterDate) ){
            throw new CertificateException("Pinned certificate not matching After Date");
        }

        // The subject's O= value must match one of three stored values; the check throws only when
        // all three comparisons fail.
        if( !BlowfishEasyMplus.decrypt(Constants.PINCERT_SUBJECT).equals(parseDnField(chain[0].getSubjectDN().getName(), "O=")) &&
                !BlowfishEasyMplus.decrypt(Constants.PINCERT_DVT1_NEW_SUBJECT).equals(parseDnField(chain[0].getSubjectDN().getName(), "O=")) &&
                !BlowfishEasyMplus.decrypt(Constants.PINCERT_REAL_20220419_SUBJECT).equals(parseDnField(chain[0].getSubjectDN().getName(), "O=")) ){
            throw new CertificateException("Pinned certificate not matching Subject");
        }

        // Same rule for the issuer's O= value, checked against four stored values.
        if( !BlowfishEasyMplus.decrypt(Constants.PINCERT_ISSUER).equals(parseDnField(chain[0].getIssuerDN().getName(), "O=")) &&
                !BlowfishEasyMplus.decrypt(Constants.PINCERT_NEW_ISSUER).equals(parseDnField(chain[0].getIssuerDN().getName(), "O=")) &&
                !BlowfishEasyMplus.decrypt(Constants.PINCERT_DVT1_NEW_SUBJECT).equals(parseDnField(chain[0].getIssuerDN().getName(), "O=")) &&
                !BlowfishEasyMplus.decrypt(Constants.PINCERT_REAL_20220419_ISSUER).equals(parseDnField(chain[0].getIssuerDN().getName(), "O=")) ){
            throw new CertificateException("Pinned certificate not matching Issuer");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Returns the first dNSName among the subject alternative names. It returns null when there is
     * none, when the extension is absent, or when parsing throws.
     */
    private String extractDnsName(X509Certificate x509Certificate) {
        LinkedList<String> hosts = new LinkedList<>();

        Collection<List<?>> subjAltNames = null;
        try {
            subjAltNames = x509Certificate.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            e.printStackTrace();
        }
        if (null != subjAltNames) {
            Iterator<List<?>> iterator = subjAltNames.iterator();
            while (iterator.hasNext()) {
                List<?> item = iterator.next();
                // Each entry is a list whose first element is the integer name type and whose
                // second is the value.
                Integer type = (Integer) item.get(0);
                // 2 = dNSName entry
                if (type == 2) {
                    String host = (String) item.get(1);
                    hosts.add(host);
                }
            }
        }

        if (hosts.isEmpty()) {
            return null;
        } else {
            return hosts.getFirst().toString();
        }
    }

    /**
     * Parses a date string in the Date.toString pattern and re-formats it in GMT, returning null
     * when parsing fails. The zone named in the input decides the instant, so 09:00 in a zone nine
     * hours ahead of GMT comes out as 00:00 GMT.
     */
    public String getNotAfterGMT(String cert_enddate ){
        String date = null;
        try {
            SimpleDateFormat utcFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
            utcFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dt = utcFmt.parse(cert_enddate);
            SimpleDateFormat outputFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
            outputFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = outputFmt.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
