/*
 * Reads a language resource file into a map from key to text. The File overload checks the file
 * and opens a stream, and then both overloads share one pull-parser loop. That loop walks events
 * until the end of the document and records each string element. Read and parse errors are logged
 * instead of thrown.
 */
package com.pelrora.common;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 语言文件解析。文件格式：
 * <pre>
 * &lt;resources&gt;
 *     &lt;string name="public_OK"&gt;OK&lt;/string&gt;
 * &lt;/resources&gt;
 * </pre>
 * 每个 string 元素的 name 属性为 key，元素文本（原样，不去空格）为 value。
 */
public class XmlUtils {

	private static final String TAG = "XmlUtils";

	/**
	 * 解析语言文件，读完后关闭流。解析出错时返回已读到的条目，不返回 null。
	 */
	public static Map<String, String> xmlToMap(InputStream inputStream) {
		Map<String, String> map = new HashMap<String, String>();
		if (inputStream == null) {
			return map;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// Input is always decoded as UTF-8, whatever encoding the XML declaration names.
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only string elements are recorded; the resources root and any other tag are
				// passed over.
				if (eventType == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
					String key = parser.getAttributeValue(null, "name");
					// nextText leaves the parser on the string's end tag, so the following next()
					// moves past it. An element that holds child tags makes nextText throw, which
					// stops the loop.
					String value = parser.nextText();
					// Elements without a name attribute are skipped, and a repeated name keeps the
					// last value read.
					if (key != null) {
						map.put(key, value);
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "语言文件解析失败", e);
		} catch (IOException e) {
			Log.e(TAG, "语言文件读取失败", e);
		} finally {
			try {
				// The stream is closed in every case, including streams opened by the File
				// overload, so callers must not reuse it.
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return map;
	}

	/**
	 * 解析下载到本地的语言文件；文件不存在或无法打开时返回空 map。
	 */
	public static Map<String, String> xmlToMap(File file) {
		// Covers a null argument, a path that does not exist and a directory.
		if (file == null || !file.isFile()) {
			return new HashMap<String, String>();
		}
		try {
			// FileInputStream reports an unopenable file as FileNotFoundException, which the
			// IOException catch below handles.
			return xmlToMap(new FileInputStream(file));
		} catch (IOException e) {
			Log.e(TAG, "语言文件打开失败", e);
			return new HashMap<String, String>();
		}
	}
}
