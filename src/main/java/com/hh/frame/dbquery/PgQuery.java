/*
 * Binds AbsQuery's paging to PgExpDataTool, built from the same select, directory and page size,
 * as the exporter.
 */
package com.hh.frame.dbquery;

import com.hh.frame.dbmg.exp.data.PgExpDataTool;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

/**
 * pg版本查询
 *
 */
public class PgQuery extends AbsQuery{
	

	public PgQuery(Connection conn, String select,  File dirFile, int numPerPage) throws IOException {
		super(conn, select, dirFile, numPerPage);
		expData = new PgExpDataTool(select,dirFile,numPerPage);
	}
}
