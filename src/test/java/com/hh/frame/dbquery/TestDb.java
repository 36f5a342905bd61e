/*
 * Shared test fixtures: a JDBC connection helper with fixed credentials, the in-memory H2
 * Oracle-mode URL, a factory type that lets tests build any AbsQuery subclass the same way, and
 * table t loaded with five known rows.
 */
package com.hh.frame.dbquery;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 测试库连接(.ci/services建库), 与分页用的表t
 *
 */
class TestDb {

	interface QueryMaker {
		AbsQuery make(Connection conn, String select, File dirFile, int numPerPage) throws IOException;
	}

	static final String ORACLE = "jdbc:h2:mem:ora;MODE=Oracle";

	static Connection connect(String url) throws SQLException {
		return DriverManager.getConnection(url, "dbquery", "dbquery");
	}

	/**
	 * 表t(id, name, bin[, txt]): 5行, name为"a<id>b", bin为bin(id), txt为"text <id>"
	 */
	static void createTable(Connection conn, String binType, String clobType) throws SQLException {
		try (Statement stmt = conn.createStatement()) {
			// Dropping the table first lets repeated runs on one persistent database start from
			// the same five rows.
			stmt.execute("DROP TABLE IF EXISTS t");
			// The txt column exists only when clobType is given; the INSERT below adds a fourth
			// placeholder to match.
			stmt.execute("CREATE TABLE t (id INT, name VARCHAR(20), bin " + binType + (clobType == null ? "" : ", txt " + clobType) + ")");
		}
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO t VALUES (?, ?, ?" + (clobType == null ? "" : ", ?") + ")")) {
			for (int id = 1; id <= 5; id++) {
				ps.setInt(1, id);
				ps.setString(2, "a" + id + "b");
				ps.setBytes(3, bin(id));
				if (clobType != null) {
					ps.setString(4, "text " + id);
				}
				ps.executeUpdate();
			}
		}
	}

	static byte[] bin(int id) {
		// Each blob holds three bytes, the id, 0 and -1 (0xFF), so every blob is 3 bytes long,
		// which the 0_3 and 3_3 references in AbsQueryTest rely on.
		return new byte[] { (byte) id, 0, -1 };
	}
}
