/*
 * Exports with AbsExpData's paging, LOB and masking behaviour unchanged, and passes the SELECT
 * through as given.
 */
package com.hh.frame.dbmg.exp.data;

import java.io.File;
import java.io.IOException;

/**
 * sqlserver数据导出
 *
 */
public class SqlServerExpDataTool extends AbsExpData {

	public SqlServerExpDataTool(String select, File dirFile, int numPerPage) throws IOException {
		super(select, dirFile, numPerPage);
	}
}
