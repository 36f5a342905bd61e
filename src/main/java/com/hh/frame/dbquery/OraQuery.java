/*
 * Binds AbsQuery's paging to OraExpDataTool, built from the same select, directory and page size,
 * as its exporter.
 */
package com.hh.frame.dbquery;

import com.hh.frame.dbmg.exp.data.OraExpDataTool;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

/**
 * oracle版本查询
 *
 */
public class OraQuery extends AbsQuery{
	

	public OraQuery(Connection conn, String select,  File dirFile, int numPerPage) throws IOException {
		super(conn, select, dirFile, numPerPage);
		expData = new OraExpDataTool(select,dirFile,numPerPage);
	}
}
