/*
 * Binds AbsQuery's paging to MysqlExpDataTool, built from the same select, directory and page
 * size, as its exporter.
 */
package com.hh.frame.dbquery;

import com.hh.frame.dbmg.exp.data.MysqlExpDataTool;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

/**
 * mysql版本查询
 *
 */
public class MysqlQuery extends AbsQuery{
	

	public MysqlQuery(Connection conn, String select,  File dirFile, int numPerPage) throws IOException {
		super(conn, select, dirFile, numPerPage);
		expData = new MysqlExpDataTool(select,dirFile,numPerPage);
	}
}
