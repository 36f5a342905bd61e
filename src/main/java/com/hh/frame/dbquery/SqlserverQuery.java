/*
 * Binds AbsQuery's paging to SqlServerExpDataTool, built from the same select, directory and page
 * size, as its exporter.
 */
package com.hh.frame.dbquery;

import com.hh.frame.dbmg.exp.data.SqlServerExpDataTool;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

/**
 * sqlserver版本查询
 *
 */
public class SqlserverQuery extends AbsQuery{
	

	public SqlserverQuery(Connection conn, String select,  File dirFile, int numPerPage) throws IOException {
		super(conn, select, dirFile, numPerPage);
		expData = new SqlServerExpDataTool(select,dirFile,numPerPage);
	}
}
