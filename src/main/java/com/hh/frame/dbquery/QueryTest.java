/*
 * Manual run of OraQuery: connects through ConnUtil with the host taken from the ora.host system
 * property (default localhost), exports a query in pages of 10 rows to a local directory, prints
 * page 1, steps forward once if possible, then steps back twice while earlier pages exist.
 */
package com.hh.frame.dbquery;

import com.hh.frame.common.util.db.ConnUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.List;

public class QueryTest {
	public static void main(String[] args) throws Exception {
		Connection conn = ConnUtil.getOraConn(System.getProperty("ora.host", "localhost"), 1521, "testdb", "demo_user", "PASSWORD_PLACEHOLDER");

		OraQuery oraQuery = new OraQuery(conn, "select t.*,t.name from person t;", new File("d:\\bb"), 10);
		File csv = oraQuery.first();
		printData(oraQuery, csv);

		// hasNext may itself export page 2 to find out whether it exists.
		if (oraQuery.hasNext()) {
			csv = oraQuery.next();
			printData(oraQuery, csv);
		}
		if (oraQuery.hasPrevious()) {
			
			csv = oraQuery.previous();
			printData(oraQuery, csv);
			
		}
		
		if (oraQuery.hasPrevious()) {
			csv = oraQuery.previous();
			printData(oraQuery, csv);
		}
		

	}

	private static void printData(OraQuery oraQuery, File csv) throws IOException {
		List<List<String>> data = oraQuery.csv2Data(csv);
		for (List<String> line : data) {
			System.out.println(line);
		}
	}
}
