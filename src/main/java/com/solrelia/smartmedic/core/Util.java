/*
 * Holds the static helpers for licensing, setting up the antivirus engine, storing property files
 * and downloading over HTTP. loadLicenseFromFile reads a hex license value from a properties file,
 * or uses Constants.dual_license when there is none, and decodes it with xorBytes and xorKey.
 * createSdk hands that decoded text to BDAVSDK.init. fetchProperty pulls a license value from the
 * server and writes it with saveProperty, so a later loadLicenseFromFile can find it on disk.
 * fetchFile and downloadFile write a response body into the app files directory and record its
 * date header and status code in the static fields serverDate and statusCode, which getServerDate
 * and getStatusCode2 return.
 */
package com.solrelia.smartmedic.core;

import app.text.StringHelpers;

import android.content.Context;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;
import com.dalleria.mvaccine.crypto.KeyBlock;
import com.dalleria.mvaccine.crypto.KeyBlock;
import com.solrelia.smartmedic.CheckIntegrity;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class Util {

	/**
	 * Key that xorBytes cycles over when loadLicenseFromFile decodes a license. It is read on each
	 * call, so a change takes effect at the next load.
	 */
	public static String xorKey = "";
	/**
	 * Date header of the last response handled by fetchFile or downloadFile, reformatted with a
	 * KeyBlock pattern. It stays null until one of them parses a header.
	 */
	public static String serverDate;
	/**
	 * Status of the last fetchFile or downloadFile response, kept as decimal text such as "200".
	 */
	public static String statusCode;
	
	/**
	 * Builds a new SimpleDateFormat on every call, so no formatter instance is shared between
	 * threads.
	 */
	public static String getCurrentDate() {
		String format = KeyBlock.unscramble("");
		
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(new Date());
	}

	/**
	 * The pattern follows SimpleDateFormat rules, and an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String formatCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Resolves one host name on its own thread, so isHostReachable can bound the wait with a join
	 * timeout. The address goes through synchronized accessors so that the waiting thread sees
	 * what the worker wrote.
	 */
	public static final class DNSResolver implements Runnable {
	    public String host;
	    public InetAddress address = null;

	    public DNSResolver(String host) {
	        this.host = host;
	    }

	    public synchronized InetAddress getAddress() {
	        return address;
	    }

	    public synchronized void setAddress(InetAddress address) {
	        this.address = address;
	    }

	    @Override
	    public void run() {
	        // On failure the address stays null, which isHostReachable treats as unreachable.
	        try {
	            InetAddress resolved = InetAddress.getByName(host);
	            setAddress(resolved);
	        } catch (UnknownHostException e) {
	            e.printStackTrace();
	        }
	    }
	}

	// JNI
	public static byte[] getMasterKey() {
		return SmartMedicJni.getMasterKey();
	}

	public static String getServerDate() {
		return serverDate;
	}

	/**
	 * Expects at least eight characters. It takes characters 0-3, 4-5 and 6-7 and joins them with
	 * KeyBlock separators. Null or empty input returns empty, and shorter non-empty input throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String formatDateString(String str) {
		if (str == null || ("").equals(str)) {
			return "";
		}
		return new StringBuffer().append(str.substring(0, 4)).append(KeyBlock.unscramble("")).append(str.substring(4, 6)).append(KeyBlock
				.unscramble("")).append(str.substring(6, 8)).toString();
	}

	/**
	 * Expects at least 12 characters: date digits at 0-7, a 24-hour hour at 8-9, minutes at 10-11,
	 * and any tail copied as it is. Unlike formatDateString, it does no null or empty check.
	 */
	public static String formatDateTime(String str) {
		StringBuffer returnStr = new StringBuffer();
		
		returnStr.append(str.substring(0, 4));
		returnStr.append(KeyBlock.unscramble(""));
		returnStr.append(str.substring(4, 6));
		returnStr.append(KeyBlock.unscramble(""));
		returnStr.append(str.substring(6, 8));
		returnStr.append(KeyBlock.unscramble(""));
		
		boolean isAM = true;
		// Converts to a 12-hour clock: 13 becomes 1 with isAM false, 12 stays 12 with isAM false,
		// and 0 becomes 12 with isAM true.
		int hour =  Integer.parseInt(str.substring(8, 10));
		if (hour > 11) {
			hour -= 12;
			isAM = false;
		}
		if (hour == 0) {
			hour = 12;
		}
		returnStr.append(isAM ? KeyBlock.unscramble("") : KeyBlock.unscramble(""));
		returnStr.append(hour);
		returnStr.append(KeyBlock.unscramble(""));
		returnStr.append(str.substring(10, 12));
		returnStr.append(KeyBlock.unscramble(""));
		// substring(12) keeps whatever follows the minutes and is empty when the input has exactly
		// 12 characters.
		returnStr.append(str.substring(12));
		
		return returnStr.toString();
	}

	public static String stripMarkers(String input) {
		// replaceAll reads both KeyBlock strings as regular expressions and removes every match of
		// the first, then every match of the second.
		return input.replaceAll(KeyBlock.unscramble(""), "").replaceAll(KeyBlock.unscramble(""), "");
	}

	public static void setServerDate(String date) {
		Util.serverDate = date;
	}

	public static String getLicenseKey() {
		return Constants.license_key;
	}

	public static String getSiteId() {
		return Constants.site_id;
	}

	/**
	 * Returns true only if the lookup produced an address within the wait. Interruption, failure
	 * to start the thread, and OutOfMemoryError all fall through to false.
	 */
	public static boolean isHostReachable(String serverName) {
		try {
	        final DNSResolver dnsResolver = new DNSResolver(serverName);
	        Thread t = new Thread(dnsResolver);
	        t.start();
	        // A join time below 1 waits without limit; otherwise the wait is capped at that many
	        // milliseconds. A lookup still running after the cap is left on its thread, and the
	        // result is false.
	        if ((Constants.testDNS_join_time < 1)) {
	            t.join();
	        } else {
	            t.join(Constants.testDNS_join_time);
	        }
	        InetAddress inetAddr = dnsResolver.getAddress();
	        if(inetAddr != null){
	            return true;
	        }
		} catch (Exception e) {
			// do nothing
		} catch (OutOfMemoryError e) {
			// do nothing
		}
		
		return false;
	}

	/**
	 * Appends a KeyBlock file name to path and reads one property from that file. A missing key or
	 * a missing file falls back to Constants.dual_license. An IOException returns an empty string
	 * instead. A value that is not hex makes BigInteger throw NumberFormatException, which reaches
	 * the caller.
	 */
	public static String loadLicenseFromFile(final String path) {
		String licenseFilePath = path + KeyBlock.unscramble("");
		String returnValue = null;

		File licenseFile = new File(licenseFilePath);
		
		VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + licenseFile.exists());
		
		if (licenseFile.exists()) {
			FileInputStream fis = null;
			try {
				Properties prop = new Properties();

				fis = new FileInputStream(licenseFilePath);
				prop.load(fis);
				
				String key = KeyBlock.unscramble("");
				String result = prop.getProperty(key);
				VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + result);
				
				if (result == null) {
					result = Constants.dual_license;
				}
				
				// BigInteger.toByteArray drops leading zero bytes and adds a sign byte when the
				// top bit is set. For example, "0041" gives [0x41] and "ab" gives [0x00, 0xab],
				// which changes how the bytes line up with xorKey. trim then strips surrounding
				// whitespace and control characters.
				returnValue = new String(xorBytes(new BigInteger(result, 16).toByteArray(), Util.xorKey.getBytes())).trim();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				returnValue = "";
			} catch (IOException e) {
				e.printStackTrace();
				returnValue = "";
			} finally {
				closeQuietly(fis);
			}
		} else {
			returnValue = new String(xorBytes(new BigInteger(Constants.dual_license, 16).toByteArray(), Util.xorKey.getBytes()))
			.trim();
		}

		return returnValue;
	}

	/**
	 * Returns a directory, not a key. It tries four candidate locations in order and stops at the
	 * first that holds the license file. When none does, the last fixed path is returned anyway,
	 * so callers get a path whose file may not exist.
	 */
	public static String loadPackedLicenseKey(Context context) {
		String licenseInstallPath = KeyBlock.unscramble("") + context.getPackageName() + KeyBlock.unscramble("");
		
		// 기존 설치 위치 체크
		File licenseFile = new File(licenseInstallPath + KeyBlock.unscramble(""));
		VLog.log(KeyBlock.unscramble(""), licenseInstallPath + KeyBlock.unscramble("") + licenseFile.exists());
		
		if (!licenseFile.exists()) {
			licenseInstallPath = context.getFilesDir().getAbsolutePath().replace(KeyBlock.unscramble(""), "") + KeyBlock.unscramble("");
			licenseFile = new File(licenseInstallPath + KeyBlock.unscramble(""));
			VLog.log(KeyBlock.unscramble(""), licenseInstallPath + KeyBlock.unscramble("") + licenseFile.exists());
		}
		
		// native dir 설치 변화 체크
		if (!licenseFile.exists()) {
			licenseInstallPath = getNativeLibraryDir(context);
			licenseFile = new File(licenseInstallPath + KeyBlock.unscramble(""));
			VLog.log(KeyBlock.unscramble(""), licenseInstallPath + KeyBlock.unscramble("") + licenseFile.exists());
		}
		
		if (!licenseFile.exists()) {
			licenseInstallPath = KeyBlock.unscramble("");
			licenseFile = new File(licenseInstallPath + KeyBlock.unscramble(""));
			VLog.log(KeyBlock.unscramble(""), licenseInstallPath + KeyBlock.unscramble("") + licenseFile.exists());
		}
			
		VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + licenseInstallPath);
		
		return licenseInstallPath;
	}

	/**
	 * keyFilePath is passed to init as it is, and with a KeyBlock suffix it also becomes the
	 * prefix given to loadLicenseFromFile, which appends its own file name. A BDAVException from
	 * init propagates, and no instance is returned.
	 */
	public static BDAVSDK createSdk(String keyFilePath, String installDir) throws BDAVException {
		BDAVSDK bdavsdkInstance;
		
		bdavsdkInstance = new BDAVSDK();
		bdavsdkInstance.init(keyFilePath, installDir, loadLicenseFromFile(keyFilePath+KeyBlock.unscramble("")));
		
		return bdavsdkInstance;
	}
	
	public static void setStatusCode(String StatusCode2) {
		Util.statusCode = StatusCode2;
	}

	public static String getStatusCode2() {
		return statusCode;
	}
	
	public static String getNativeLibraryDir(Context context) {
		String s = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
		s += "";
		return s;
	}

	// Returns the value whose position in values matches the position of key in keys
	public static String findValue(String[] values, String[] keys, String key) {
		int index = -1;
		// The first matching key wins when keys repeat, and a missing key returns empty. A null
		// entry in keys throws NullPointerException. A values array shorter than the matched index
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(key)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return "";
		}
		return values[index];
	}

	/**
	 * Creates filePath as a directory, then writes one property holding value into a file inside
	 * it. The file is opened without append, so any earlier contents are replaced.
	 */
	public static void saveProperty(String filePath, String value) {
		String dirPath = filePath;

		File baseDir = new File(dirPath);
		baseDir.mkdirs();

		String propFilePath = dirPath + KeyBlock.unscramble("");

		VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + propFilePath);

		File propFile = new File(propFilePath);

		Properties prop = new Properties();
		FileOutputStream propFos = null;

		try {
			Map<String, String> pMap = new HashMap<String, String>();

			pMap.put(KeyBlock.unscramble(""), value);

			Object[] key = pMap.keySet().toArray();

			// The map holds exactly one entry, so this loop runs once.
			for (int i = 0; i < pMap.size(); i++) {
				prop.setProperty(key[i].toString(), pMap.get(key[i].toString()));

				propFos = new FileOutputStream(propFilePath);
				try {
					prop.store(propFos, "");
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					CompressionUtil.closeQuietly(propFos);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream was already closed in the inner finally; closing a FileOutputStream a
			// second time has no effect.
			closeQuietly(propFos);
		}

		VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + propFile.exists());
	}
	/**
	 * The result has the length of a, and b is reused in a cycle. Because the reset to 0 is
	 * followed by the loop's j++, b[0] is used only for the first byte. With a three-byte b, the
	 * key indices run 0,1,2,1,2,1,2 and so on.
	 */
	public static byte[] xorBytes(byte[] a, byte[] b) {
		int len = a.length;
		int bLen = b.length;

		byte[] c = new byte[len];

		for (int i = 0, j = 0; i < len; i++, j++) {
			c[i] = (byte) (a[i] ^ b[j]);
			if (bLen - 1 <= j)
				j = 0;
		}

		return c;
	}

	public static void putBoolean(Map<String, String> pMap, boolean b) {
		// String.valueOf writes "true" or "false" under a fixed KeyBlock key.
		pMap.put(KeyBlock.unscramble(""), String.valueOf(b));
	}
	
	/**
	 * Accepts null. A failure to close is printed, not thrown.
	 */
	public static void closeQuietly(FileOutputStream fos){
		try {
			if(fos != null){
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void closeQuietly(FileInputStream fis){
		try {
			if(fis != null){
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing key gives false. Otherwise the value is compared, ignoring case, against a
	 * KeyBlock string.
	 */
	public static boolean isFlagSet(Map<String, String> pMap, final String key){
		String value = pMap.get(key);
		if(value == null){
			return false;
		}
		if(KeyBlock.unscramble("").equalsIgnoreCase(value))
			return true;
		else
			return false;
	}
	
	public static boolean isFlagSet(Map<String, String> pMap){
		return isFlagSet(pMap,KeyBlock.unscramble(""));
	}

	/**
	 * Non-64-bit callers skip verification and get true. After a failed check it runs one repair
	 * round (stop-file permission, resource copy, stale-file removal) and returns the result of a
	 * second verification, with no further retries.
	 */
	public static boolean checkIntegrity(Context context, boolean is64bit) {
		if (!is64bit) {
			return true;
		}

		boolean integrityChecked = CheckIntegrity.verifyIntegrity(context, is64bit);

		VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + integrityChecked);

		if (!integrityChecked) {
			VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble(""));

			String filesDirPath = StringHelpers.getFilesDirPath(context) + "";

			File stopFile = new File(filesDirPath + KeyBlock.unscramble(""));

			// setWritable(true, true) gives write permission back to the owner only, before the
			// copy and cleanup steps that follow.
			if (stopFile.exists() && !stopFile.canWrite()) {
				stopFile.setWritable(true, true);
			}

			SmartMedic.copyResource(context, KeyBlock.unscramble(""));
			SmartMedic.removeStaleFiles(context);
			integrityChecked = CheckIntegrity.verifyIntegrity(context, is64bit);

			VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + integrityChecked);
		}

		return integrityChecked;
	}

	public static void fetchProperty(String licenseFileDir) {
		// Runs only if the server URL lacks a KeyBlock marker or a fixed host resolves. Otherwise
		// it does nothing and leaves the stored file as it was.
		if (!(Constants.COM_SERVER_URL.contains(KeyBlock.unscramble("")))
				|| isHostReachable(KeyBlock.unscramble(""))) {
			String base = Constants.COM_SERVER_URL + KeyBlock.unscramble("");
	
			Properties prop = new Properties();

			BufferedInputStream bis = null;

			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(base).openConnection();
				connection.setRequestMethod(KeyBlock.unscramble(""));
				connection.setDoOutput(true);
				connection.setDoInput(true);
				// Only the connect timeout is set, at 3000 ms; reads use the connection's default.
				connection.setConnectTimeout(3000);
	
				// For HTTPS URLs that contain a marker, this installs a fresh SSLContext
				// initialised with null managers, which means the platform's default key and trust
				// managers. If that fails, the connection keeps its existing factory.
				if (connection instanceof HttpsURLConnection) {
					if (base.contains(KeyBlock.unscramble(""))) {
						try {
							javax.net.ssl.SSLContext sc;
							sc = javax.net.ssl.SSLContext.getInstance(KeyBlock.unscramble(""));
							sc.init(null, null, null);
							((HttpsURLConnection) connection).setSSLSocketFactory(sc
									.getSocketFactory());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
	
				bis = new BufferedInputStream(connection.getInputStream());
	
				prop.load(bis);
	
				String key = KeyBlock.unscramble("");
				String result = prop.getProperty(key);
	
				VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + result);
				
				if (result == null) {
					result = Constants.dual_license;
				}
				
				VLog.log(KeyBlock.unscramble(""), KeyBlock.unscramble("") + result);
				
				// Persists the value, or the dual_license fallback, through saveProperty. An
				// exception before this line leaves the previous file unchanged.
				saveProperty(licenseFileDir, result);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e) {
					if (Constants.debug) {
						e.printStackTrace();
					}
				}
			}
		}	
	}

	/**
	 * Returns the value for key from the file at propFilePath, or null if the key is absent. The
	 * files directory is created but plays no part in the path. If the file is missing, the
	 * exception is printed and the lookup runs on the empty Properties, giving null.
	 */
	public static String loadProperty(Context context, String propFilePath, String key) {
		Properties prop = null;

		FileInputStream fis = null;

		try {
			String filesDirPath = context.getFilesDir().getAbsolutePath() + "";
			new File(filesDirPath).mkdirs();

			prop = new Properties();
			fis = new FileInputStream(propFilePath);
			prop.load(fis);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}

		return prop.getProperty(key);
	}

	/**
	 * Reads filesDir + name + suffix and returns the Properties cast to Map. getAbsolutePath has
	 * no trailing separator, so any separator must already be in name. A missing file yields an
	 * empty map.
	 */
	public static Map<String, String> loadProperties(Context context, String name) {
		
		Properties prop = null;

		FileInputStream fis = null;

		try {
			String filesDirPath = context.getFilesDir().getAbsolutePath() + "";
			File baseDir = new File(filesDirPath);

			baseDir.mkdirs();

			String propFilePath = filesDirPath + name + KeyBlock.unscramble("");

			File propFile = new File(propFilePath);

			prop = new Properties();

			fis = new FileInputStream(propFilePath);
			prop.load(fis);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}

		return (Map) prop;
	}

	/**
	 * Merges pMap into the file's existing properties, with pMap winning on shared keys. It then
	 * deletes a file named after the site id in the same directory. A null value in pMap makes
	 * setProperty throw NullPointerException, which is not caught.
	 */
	public static void storeProperties(Context context, String name, Map<String, String> pMap) {
		String filesDirPath = StringHelpers.getFilesDirPath(context) + "";
		File baseDir = new File(filesDirPath);

		baseDir.mkdirs();

		String propFilePath = filesDirPath + name + KeyBlock.unscramble("");

		File propFile = new File(propFilePath);

		Properties prop = new Properties();
		
		FileInputStream propFis = null;
		FileOutputStream propFos = null;

		try {
			if (propFile.exists()) {
				propFis = new FileInputStream(propFilePath);
				prop.load(propFis);
			}

			Object[] key = pMap.keySet().toArray();

			// Each pass reopens the file for overwrite and stores every property so far, so the
			// file holds the full merge after the last pass. An empty map writes nothing.
			for (int i = 0; i < pMap.size(); i++) {
				prop.setProperty(key[i].toString(), pMap.get(key[i].toString()));
				
				propFos = new FileOutputStream(propFilePath);
				try {
					prop.store(propFos, "");
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					CompressionUtil.closeQuietly(propFos);
				}
			}
			
			propFile = new File(filesDirPath + getSiteId() + KeyBlock.unscramble(""));
			if (propFile.exists()) {
				propFile.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			closeQuietly(propFis);
			closeQuietly(propFos);
		}
	}

	/**
	 * Fetches base + path with HttpClient, using a 3 s connect timeout and a 7 s socket timeout,
	 * into filesDir + updateFileName. It records the first date header and the status code. The
	 * file is returned only when the check below passes; otherwise the result is null.
	 */
	public static File fetchFile(Context context, String base, String path, String updateFileName) {
		File fileAry = null;
		
		java.io.FileOutputStream fos = null;
		BufferedInputStream bis = null;
		
		boolean success = false;
		
		// File processing
		try {
			String dirPath = context.getFilesDir().getAbsolutePath() + "";
			
			if(Constants.debug){
				KeyBlock.unscramble("");
				KeyBlock.unscramble("");
			}
			
			File baseDir = new File(dirPath);
			baseDir.mkdirs();
			
			if(Constants.debug){
				KeyBlock.unscramble("");
				KeyBlock.unscramble("");
				baseDir.getAbsolutePath();
			}
			
			String filePath = dirPath + updateFileName;
			fileAry = new File(filePath);
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 7000);

			String url = base + path;

			HttpResponse response = httpClient.execute(new HttpGet(url));
			if (Constants.debug) {
				KeyBlock.unscramble("");
				new StringBuilder(KeyBlock.unscramble("")).append(response).toString();
			}
			
			Header[] headerStr = response.getHeaders(KeyBlock.unscramble(""));
			SimpleDateFormat sdf = new SimpleDateFormat(KeyBlock.unscramble(""));
			// If the response has no such header, ArrayIndexOutOfBoundsException is caught and the
			// result is null. An unparseable value makes new Date throw IllegalArgumentException,
			// which is not caught here and reaches the caller.
			Date date = new Date(headerStr[0].getValue());
			setServerDate(sdf.format(date));

			HttpEntity entity = response.getEntity();
			
			if (Constants.debug) {
				KeyBlock.unscramble("");
				KeyBlock.unscramble("");
				response.getStatusLine().getStatusCode();
			}
			
			setStatusCode(Integer.toString(response.getStatusLine().getStatusCode()));
			if (entity == null) {
				// This return skips the success check, so the caller gets a non-null File even
				// though nothing was written to it.
				return fileAry;
			}
			
			// file save
			byte[] buffer = new byte[1024];
			int len = 0;
			long total = 0;
			bis = new BufferedInputStream(entity.getContent());
			fos = new java.io.FileOutputStream(fileAry);
			
			while ((len = bis.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
				fos.flush();
				total += len;
			}
			
			fos.close();
			bis.close();
			
			if (Constants.debug) {
				KeyBlock.unscramble("");
				KeyBlock.unscramble("");
				entity.getContentLength();
			}
			if (Constants.debug) {
				KeyBlock.unscramble("");
				KeyBlock.unscramble("");
			}
			
			// For example, Content-Length 2048 with 2048 bytes read and status 200 succeeds. 1500
			// bytes read, or a 404, gives null. An unknown length (-1) skips the size check, and
			// other error codes such as 500 still count as success.
			success = (entity.getContentLength() < 0 || total == entity.getContentLength()) && response.getStatusLine().getStatusCode() != 404;
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return success ? fileAry : null;
	}

	/**
	 * Same contract as fetchFile, but over HttpURLConnection with the method, timeout and HTTPS
	 * setup used in fetchProperty. Any exception is caught and the result is null.
	 */
	public static File downloadFile(Context context, String base, String path, String updateFileName) {
		File fileAry = null;
		
		java.io.FileOutputStream fos = null;
		BufferedInputStream bis = null;
		boolean success = false;
		
		try {
			String dirPath = context.getFilesDir().getAbsolutePath() + "";
			File baseDir = new File(dirPath);
			baseDir.mkdirs();
			String filePath = dirPath + updateFileName;
			
			String url = base + path;
			
			URL URL = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) URL.openConnection();
			connection.setRequestMethod(KeyBlock.unscramble(""));
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setConnectTimeout(3000);
			
			if (connection instanceof HttpsURLConnection) {
				if (base.contains(KeyBlock.unscramble(""))) {
					try {
						javax.net.ssl.SSLContext sc;
						sc = javax.net.ssl.SSLContext.getInstance(KeyBlock.unscramble(""));
						sc.init(null, null, null);
						((HttpsURLConnection) connection).setSSLSocketFactory(sc
								.getSocketFactory());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			String responseStr = connection.getHeaderField(KeyBlock.unscramble(""));

			SimpleDateFormat sdf = new SimpleDateFormat(KeyBlock.unscramble(""));
			// getHeaderField returns null when the header is missing, and new Date(null) throws.
			// That exception is caught, so the method returns null before the output file is
			// opened.
			Date date = new Date(responseStr);
			setServerDate(sdf.format(date));
			
			fileAry = new File(filePath);
			// The file is truncated before the body is read, so a failed transfer leaves it empty
			// or partial.
			fos = new java.io.FileOutputStream(fileAry);
			bis = null;
			
			byte[] buffer = new byte[1024];
			int len = 0;
			// total is an int to match getContentLength, which reports -1 when the length is
			// unknown or larger than Integer.MAX_VALUE.
			int total = 0;
			bis = new BufferedInputStream(connection.getInputStream());
			while ((len = bis.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
				fos.flush();
				total += len;

				if (Constants.autoUpdate) {
					if (base.contains(KeyBlock.unscramble("")) || base.contains(KeyBlock.unscramble(""))) {
						// Reports progress after each chunk of up to 1024 bytes, but only when
						// autoUpdate is on and base contains one of two markers. The total passed
						// may be -1.
						SmartMedicUpdaterImpl.reportProgress("", total, connection.getContentLength());
					}
				}
			}
			
			if (Constants.debug) {
				KeyBlock.unscramble("");
				KeyBlock.unscramble("");
				connection.getResponseCode();
			}
			
			setStatusCode(Integer.toString(connection.getResponseCode()));
			fos.close();
			bis.close();
			
			// Uses the same rule as fetchFile: the byte count must equal a known length, and the
			// status must not be 404.
			success = (connection.getContentLength() < 0 || total == connection.getContentLength()) && connection.getResponseCode() != 404;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A close failure here returns null even after a complete download, overriding the
				// success result.
				return null;
			}
		}
		
		return success ? fileAry : null;
	}

}
