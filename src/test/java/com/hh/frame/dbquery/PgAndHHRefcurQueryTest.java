/*
 * Builds a folder of exported cursor pages by hand and browses it with PgAndHHRefcurQuery, with no
 * database connection. The folder holds meta.txt with a column-name line and a type line, two csv
 * pages and one .dat file. The test checks navigation in both directions, the header rows, reading
 * LOB slices by offset_length, and deletion of the folder.
 */
package com.hh.frame.dbquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 浏览已导出的游标页
 *
 */
public class PgAndHHRefcurQueryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void browsesExportedRefcursor() throws Exception {
		File dir = tmp.newFolder();
		FileUtils.writeStringToFile(new File(dir, "meta.txt"), "id,doc\nINTEGER,CLOB\n", StandardCharsets.UTF_8);
		// The second row's doc cell is empty, which stands for a NULL LOB, and it still appears as
		// a row.
		FileUtils.writeStringToFile(new File(dir, "1.csv"), "1,0_5\n2,\n", StandardCharsets.UTF_8);
		// "helloworld" holds two 5-byte slices: 0_5 is "hello" and 5_5 is "world".
		FileUtils.writeStringToFile(new File(dir, "1.dat"), "helloworld", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(dir, "2.csv"), "3,5_5\n", StandardCharsets.UTF_8);
		PgAndHHRefcurQuery query = new PgAndHHRefcurQuery(dir);
		File first = query.first();
		assertFalse(query.hasPrevious());
		// Only the first page view includes the type row from meta.txt; csv2Data below shows only
		// the names.
		assertEquals("[[id, doc], [INTEGER, CLOB], [1, 0_5], [2, ]]", query.csv2DataWithType(first).toString());
		assertEquals("hello", query.getText("0_5"));
		assertEquals("world", IOUtils.toString(query.getBinary("5_5"), StandardCharsets.UTF_8));
		assertTrue(query.hasNext());
		assertEquals("[[id, doc], [3, 5_5]]", query.csv2Data(query.next()).toString());
		assertFalse(query.hasNext());
		// Calling next past the last page returns null, and previous still returns to page 1.
		assertNull(query.next());
		assertEquals(first.getAbsolutePath(), query.previous().getAbsolutePath());
		query.cleanAllData();
		assertFalse(dir.exists());
	}
}
