/*
 * Binds AbsQuery's paging to HHExpDataTool, built from the same select, directory and page size,
 * as the exporter.
 */
package com.hh.frame.dbquery;

import com.hh.frame.dbmg.exp.data.HHExpDataTool;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

/**
 * hh版本查询
 *
 */
public class HHQuery extends AbsQuery{
	

	public HHQuery(Connection conn, String select,  File dirFile, int numPerPage) throws IOException {
		super(conn, select, dirFile, numPerPage);
		expData = new HHExpDataTool(select,dirFile,numPerPage);
	}
}
