/*
 * Exercises OraQuery against an in-memory H2 database in Oracle mode, rebuilding table t (id,
 * name, bin) before each test and closing the connection after it. The tests cover several cases:
 * reading a page with its type row and a single field, and masking that stays the same when the
 * page is visited again. They also cover passing the fetch size to the statement, an error on a
 * bad SELECT, and no page for an empty result. The last test reuses pages left on disk and then
 * deletes them.
 */
package com.hh.frame.dbquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 页读取, 脱敏, fetch size, 出错, 缓存页与清除, 在H2(Oracle模式)上
 *
 */
public class AbsQueryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Connection conn;

	@Before
	public void createTable() throws Exception {
		conn = TestDb.connect(TestDb.ORACLE);
		TestDb.createTable(conn, "BLOB", null);
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	private AbsQuery query(String select, File dir, int numPerPage) throws Exception {
		return new OraQuery(conn, select, dir, numPerPage);
	}

	@Test
	public void readsPageWithTypesAndField() throws Exception {
		AbsQuery query = query("SELECT * FROM t ORDER BY id", tmp.newFolder(), 2);
		File csv = query.first();
		assertEquals(Arrays.asList(JDBCType.INTEGER, JDBCType.VARCHAR, JDBCType.BLOB), query.getSelTypes());
		// The 3-byte blobs lie back to back in 1.dat, so row 1 gets 0_3 and row 2 gets 3_3.
		assertEquals("[[ID, NAME, BIN], [INTEGER, VARCHAR, BLOB], [1, a1b, 0_3], [2, a2b, 3_3]]", query.csv2DataWithType(csv).toString());
		// getField(1, 1) is the second data row's second column, counting from 0 without the
		// header.
		assertEquals("a2b", query.getField(1, 1));
		// 单列空值的行不丢
		query = query("SELECT CAST(NULL AS VARCHAR(1)) FROM t", tmp.newFolder(), 2);
		// The result has three entries: the header plus this page's two rows.
		assertEquals(3, query.csv2Data(query.first()).size());
	}

	@Test
	public void masksColumnAlikeOnEachExport() throws Exception {
		AbsQuery query = query("SELECT name || name AS name FROM t ORDER BY id", tmp.newFolder(), 1);
		// Keeps one character at each end of name||name and seeds the random digits with 7; with
		// one row per page, each page holds a single row.
		query.setMaskRule(Collections.singletonMap("name", new Object[] { 1, 1 }), 7);
		query.first();
		String masked = query.getField(0, 0);
		// "a1ba1b" must come out as a, digit, two stars, digit, b.
		assertTrue(masked, masked.matches("a\\d\\*\\*\\db"));
		query.next();
		query.previous();
		// Moving forward and back again must show the same masked value as the first visit.
		assertEquals(masked, query.getField(0, 0));
	}

	@Test
	public void exportUsesFetchSize() throws Exception {
		List<Object> fetchSizes = new ArrayList<>();
		// Dynamic proxies wrap the connection and every statement it creates, recording each
		// setFetchSize argument while passing all calls through to the real objects.
		Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (p, method, args) -> {
			Object result = method.invoke(conn, args);
			return !method.getName().equals("createStatement") ? result
					: Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Statement.class }, (s, stmtMethod, stmtArgs) -> {
						if (stmtMethod.getName().equals("setFetchSize")) {
							fetchSizes.add(stmtArgs[0]);
						}
						return stmtMethod.invoke(result, stmtArgs);
					});
		});
		AbsQuery query = new OraQuery(recording, "SELECT * FROM t", tmp.newFolder(), 2);
		query.setFetchSize(3);
		query.first();
		// A single recorded value of 3 shows that first() created one statement and applied the
		// setting to it.
		assertEquals(Arrays.asList(3), fetchSizes);
	}

	@Test
	public void badSelectThrowsAndEmptyResultHasNoPage() throws Exception {
		try {
			query("SELECT * FROM missing_table", tmp.newFolder(), 2).first();
			fail();
		} catch (Exception e) {
			// H2 reports the unknown table's name in upper case.
			assertTrue(e.getMessage(), e.getMessage().contains("MISSING_TABLE"));
		}
		AbsQuery empty = query("SELECT * FROM t WHERE id < 0", tmp.newFolder(), 2);
		// An empty result produces no page, so first() returns null and there is no next page.
		assertNull(empty.first());
		assertFalse(empty.hasNext());
	}

	@Test
	public void reusesPagesOnDiskAndCleansThem() throws Exception {
		File dir = tmp.newFolder();
		query("SELECT * FROM t ORDER BY id", dir, 2).first();
		// With a null connection, first() can only succeed by reading the 1.csv that the previous
		// query left in dir.
		AbsQuery cached = new OraQuery(null, "SELECT * FROM t ORDER BY id", dir, 2);
		assertEquals(new File(dir, "1.csv").getAbsolutePath(), cached.first().getAbsolutePath());
		assertEquals("a2b", cached.getField(1, 1));
		cached.cleanAllData();
		// cleanAllData removes the folder itself, not only the files inside it.
		assertFalse(dir.exists());
	}
}
