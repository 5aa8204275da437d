/*
 * Tests DBUtil's per-camera message table: one row and then a list of rows are inserted, each
 * marked read, and getReadedMessage must return the times of the rows for one day only. The
 * instance is closed after the test.
 */
package com.pelrora.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The alarm-message store: the read marks of one camera, written and read back by day. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	@After
	public void close() {
		DBUtil.getInstance(null).close();
	}

	@Test
	public void readMarksComeBackForTheirDayOnly() {
		DBUtil db = DBUtil.getInstance(RuntimeEnvironment.getApplication());
		String table = "cam-UID-0001";    // a camera's UID: the dash is stripped from the table name
		db.createTable(table);
		db.insertData(table, read("2026-12-11 08:00:01", "11"));
		db.insertData(table, Arrays.asList(read("2026-12-12 09:30:00", "12"), read("2026-12-12 10:15:00", "12")));

		ArrayList<String> day12 = db.getReadedMessage(table, "2026-12-12");
		// Only the day's two rows come back, in the order they were inserted.
		assertEquals(Arrays.asList("2026-12-12 09:30:00", "2026-12-12 10:15:00"), day12);
		// The name with the dash removed reaches the same table, which holds one row for that day.
		assertEquals(1, db.getReadedMessage("camUID0001", "2026-12-11").size());
		// An unknown, empty table name gives an empty list rather than an exception.
		assertEquals(0, db.getReadedMessage("", "2026-12-11").size());
	}

	private static ContentValues read(String time, String day) {
		ContentValues v = new ContentValues();
		v.put("message_time", time);
		v.put("day", day);
		// "1" marks the row as read, which getReadedMessage requires.
		v.put("isReaded", "1");
		return v;
	}
}
