/*
 * Keeps settings in a Java Properties file named "property", loading it when constructed and
 * rewriting the whole file on every setProperty. The properties, file and streams are static, so
 * all instances share them and a later construction replaces what an earlier one loaded. A static
 * ReentrantLock keeps the load in construction and each write apart; getProperty reads without
 * taking it.
 */
package com.solrelia.smartmedic.core;

import app.text.StringHelpers;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

public final class ShareProperty {
	public static final String FILE_NAME = "property";
	public Context context;
	public static ReentrantLock lock = new ReentrantLock();
	public static ShareProperty instance;
	public static File propertyFile;
	public static FileInputStream inputStream;
	public static FileOutputStream outputStream;
	public String propertyPath;
	public static Properties properties;

	public ShareProperty(Context context) {
		lock.lock();
		this.context = context;
		// FILE_NAME is appended directly, so the path from getFilesDirPath must already end with a
		// separator.
		propertyPath = StringHelpers.getFilesDirPath(this.context) + FILE_NAME;
		propertyFile = new File(propertyPath);
		properties = new Properties();
		try {
			// A missing file is created empty, so the load below reads no keys instead of failing.
			if (!propertyFile.exists())
				propertyFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			inputStream = new FileInputStream(propertyFile);
			properties.load(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		lock.unlock();
	}

	/**
	 * Only the first call's context is kept; contexts passed later are ignored.
	 */
	public static ShareProperty getInstance(Context context) {
		if (instance == null)
			instance = new ShareProperty(context);
		return instance;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value) {
		lock.lock();
		properties.setProperty(key, value);
		try {
			// store writes every key, not just the changed one, with an empty header comment. If
			// writing fails, the error is printed but the new value stays in memory.
			outputStream = new FileOutputStream(propertyFile);
			properties.store(outputStream, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		lock.unlock();
	}
}
