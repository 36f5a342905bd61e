/*
 * Runs the QueryTest example's main against an H2 file database in Oracle mode, loaded from a SQL
 * script. Standard output is captured as UTF-8 and restored afterwards. The printed lines must
 * show the column header, page one, page two and then page one again, with the last print
 * identical to the first.
 */
package com.hh.frame.dbquery;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.h2.tools.RunScript;
import org.junit.Test;

/**
 * QueryTest 在stubs/的Oracle替身上
 *
 */
public class QueryExampleTest {

	@Test
	public void printsPageOnePageTwoThenPageOne() throws Exception {
		RunScript.execute("jdbc:h2:./target/testdb;MODE=Oracle", "demo_user", "PASSWORD_PLACEHOLDER", "stubs/testdb.sql", StandardCharsets.UTF_8, false);
		File dir = new File("d:\\bb");
		// The output folder is deleted before and after the run, so each run starts without old
		// pages.
		FileUtils.deleteQuietly(dir);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			QueryTest.main(new String[0]);
		} finally {
			System.setOut(out);
			FileUtils.deleteQuietly(dir);
		}
		List<String> lines = Arrays.asList(printed.toString("UTF-8").split("\\R"));
		// 33 lines make three blocks of 11, and the last 11 printed lines must equal the first 11.
		assertEquals(33, lines.size());
		assertEquals("[ID, NAME, AGE, NAME]", lines.get(0));
		// The first line of the second block shows row 11, the first row of page two.
		assertEquals("[11, name11, 31, name11]", lines.get(12));
		assertEquals(lines.subList(0, 11), lines.subList(22, 33));
	}
}
