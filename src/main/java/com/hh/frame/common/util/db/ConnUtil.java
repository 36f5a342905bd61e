/*
 * Builds an Oracle thin-driver URL as host:port:SID and opens a connection through DriverManager,
 * passing the user and password straight through.
 */
package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 数据库连接
 *
 */
public class ConnUtil {

	public static Connection getOraConn(String ip, int port, String sid, String user, String password) throws SQLException {
		return DriverManager.getConnection("jdbc:oracle:thin:@" + ip + ":" + port + ":" + sid, user, password);
	}
}
