/*
 * Runs one paging scenario against five databases through JUnit's Parameterized runner. Each
 * parameter row gives a label, a JDBC URL, an AbsQuery factory and the column types for the binary
 * column and, where used, the text LOB column. The test builds the five-row table t, then pages
 * through it two rows at a time, forward to the end and back again. It checks every row's id, name
 * and LOB contents as read back through the query.
 */
package com.hh.frame.dbquery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * 各数据库的分页与大字段读取
 *
 */
@RunWith(Parameterized.class)
public class AbsQueryPagingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * name = "{0}" labels each run with its database label.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> dbs() {
		TestDb.QueryMaker ora = OraQuery::new, sqlserver = SqlserverQuery::new, mysql = MysqlQuery::new, pg = PgQuery::new, hh = HHQuery::new;
		// A null text type leaves the txt column out of table t and out of the checks, so the
		// mysql, pg and hh rows test only the binary column.
		return Arrays.asList(new Object[][] {
				{ "oracle", TestDb.ORACLE, ora, "BLOB", "CLOB" },
				{ "sqlserver", "jdbc:h2:mem:mss;MODE=MSSQLServer", sqlserver, "BLOB", "CLOB" },
				{ "mysql", "jdbc:mariadb://localhost/dbquery", mysql, "BLOB", null },
				{ "pg", "jdbc:postgresql://localhost/dbquery", pg, "BYTEA", null },
				{ "hh", "jdbc:postgresql://localhost/dbquery", hh, "BYTEA", null } });
	}

	@Parameterized.Parameter(0)
	public String db;

	@Parameterized.Parameter(1)
	public String url;

	@Parameterized.Parameter(2)
	public TestDb.QueryMaker maker;

	@Parameterized.Parameter(3)
	public String binType;

	@Parameterized.Parameter(4)
	public String clobType;

	@Test
	public void pagesForwardAndBack() throws Exception {
		try (Connection conn = TestDb.connect(url)) {
			TestDb.createTable(conn, binType, clobType);
			// Five rows at two per page give three pages: ids 1 and 2, ids 3 and 4, and id 5.
			AbsQuery query = maker.make(conn, "SELECT * FROM t ORDER BY id", tmp.newFolder(), 2);
			checkPage(query, query.first(), 1, 2);
			assertFalse(query.hasPrevious());
			assertTrue(query.hasNext());
			checkPage(query, query.next(), 3, 4);
			checkPage(query, query.next(), 5);
			assertFalse(query.hasNext());
			// Pages count from 1, so the last of the three pages is page 3.
			assertEquals(3, query.getCurrentPage());
			checkPage(query, query.previous(), 3, 4);
			checkPage(query, query.previous(), 1, 2);
			assertFalse(query.hasPrevious());
		}
	}

	private void checkPage(AbsQuery query, File csv, int... ids) throws Exception {
		List<List<String>> data = query.csv2Data(csv);
		// Lower-casing the header lets databases that return upper-case or lower-case labels pass
		// alike.
		assertEquals(clobType == null ? "[id, name, bin]" : "[id, name, bin, txt]", data.get(0).toString().toLowerCase());
		assertEquals(ids.length + 1, data.size());
		for (int i = 0; i < ids.length; i++) {
			List<String> row = data.get(i + 1);
			assertEquals(ids[i] + "", row.get(0));
			assertEquals("a" + ids[i] + "b", row.get(1));
			// The bin cell holds an offset_length reference, which getBinary turns back into the
			// stored bytes.
			assertArrayEquals(TestDb.bin(ids[i]), IOUtils.toByteArray(query.getBinary(row.get(2))));
			if (clobType != null) {
				assertEquals("text " + ids[i], query.getText(row.get(3)));
				// The same text reference is checked both as a String and through a Reader.
				assertEquals("text " + ids[i], IOUtils.toString(query.getReader(row.get(3))));
			}
		}
	}
}
