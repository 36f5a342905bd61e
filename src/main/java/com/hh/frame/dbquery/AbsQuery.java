/*
 * Pages through the rows of a SELECT, which are exported to numbered CSV files (1.csv, 2.csv, ...)
 * in dirFile, with LOB contents kept in a matching N.dat per page. A subclass constructor assigns
 * expData, and every export, column-name, type, fetch-size and mask call goes through it, so it
 * must be set before use. first and next ask expData to export more rows only when the wanted page
 * is not yet on disk. currentPage is the page being viewed, fetchedPage the highest page written,
 * and endPage the page found to be last; previous only revisits pages already written.
 */
package com.hh.frame.dbquery;

import com.hh.frame.common.util.db.lob.LobUtil;
import com.hh.frame.csv.CsvUtil;
import com.hh.frame.dbmg.exp.data.AbsExpData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 数据库查询
 *
 */
public abstract class AbsQuery {
	/**
	 * 保存当前页
	 */
	protected int currentPage = 0;
	
	/**
	 * Highest page whose CSV has been produced; next rebuilds paths up to this page instead of
	 * exporting again.
	 */
	protected int fetchedPage = 0;
	
	/**
	 * 最后一页标识
	 */
	protected int endPage = -1;
	
	/**
	 * Rows per page; next multiplies it by the target page number to get the total row count it
	 * asks expData for.
	 */
	protected int numPerPage = 0;
	
	protected String select;
	
	protected File dirFile;
	
	/**
	 * 当前游标指向文件
	 */
	protected File currentFile;
	
	/**
	 * Assigned by each subclass constructor and null until then.
	 */
	protected AbsExpData expData;
	
	protected Connection conn;
	
	public AbsQuery(Connection conn, String select, File dirFile, int numPerPage ) {
		this.select = select;
		this.dirFile = dirFile;
		this.numPerPage = numPerPage;
		this.conn = conn;
	}
	
	
	
	/**
	 * 从头开始
	 * @return
	 * @throws Exception 
	 */
	public File first() throws Exception {
		// An existing 1.csv is reused without touching the database, but fetchedPage is set to 1
		// whatever other pages exist, so the next call to next exports again.
		File first = new File(dirFile.getAbsoluteFile()+"/1.csv");
		if (first.exists()){
			currentPage = 1;
			fetchedPage = 1;
			currentFile = first;
			return first;
		}else{
			List<File> files = expData.expData(conn,numPerPage);
			// expData reports failure through getErrMsg rather than throwing; any non-blank
			// message is rethrown here as an Exception.
			if(StringUtils.isNoneBlank(expData.getErrMsg())){
				throw new Exception(expData.getErrMsg());
			}
			// With no rows, no page is set and currentFile keeps its earlier value, null on a new
			// object.
			if (files.size() > 0) {
				currentPage = 1;
				fetchedPage = 1;
				currentFile = files.get(0);
			}
			return currentFile;
		}
		
	}
	
	public int getFetchSize(){
		
		return expData.getFetchSize();
		
	}
	
	/**
	 * 
	 * @param fetchSize
	 */
	public void setFetchSize(int fetchSize){
		
		expData.setFetchSize(fetchSize);
		
	}
	
	/**
	 * 返回当前页
	 * @return
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	
	public int getNumPerPage() {
		return numPerPage;
	}
	
	/**
	 * 是否还有下一页
	 * @return
	 * @throws Exception 
	 */
	public boolean hasNext() throws Exception {
		
		// A later page already on disk means there is a next page without exporting.
		if (currentPage < fetchedPage)
			return true;
		else if(currentPage == fetchedPage){
			if (endPage == currentPage) {
				return false;
			}else{
				//尝试读取
				int flagPage = currentPage;
				File file = currentFile;
				// Probe by exporting one page ahead, then restore the position; fetchedPage
				// (raised) or endPage (set) stays changed, so the recursive call ends in the first
				// branch or the endPage check. Example: page 2, numPerPage 10, 3 files back gives
				// fetchedPage 3 and true; 2 files gives endPage 2 and false.
				next();
				currentFile = file;
				currentPage = flagPage;
				return hasNext();
			}
			
		}
		else
			return false;
	}
	
	/**
	 * 下一页
	 * @return
	 * @throws Exception 
	 */
	public File next() throws Exception {
		// Pages already exported are found by the N.csv naming scheme, not by asking expData.
		if (currentPage + 1 <= fetchedPage) {
			currentPage++;
			currentFile=new File(dirFile.getAbsoluteFile()+"/"+currentPage+".csv");
			return currentFile;
		}else{
			// Asks for every row up to the end of the next page, e.g. page 2 with 10 per page
			// requests 30 rows.
			List<File> files = expData.expData(conn,numPerPage * (currentPage + 1));
			if(StringUtils.isNoneBlank(expData.getErrMsg())){
				throw new Exception(expData.getErrMsg());
			}
			// Only a file list of exactly currentPage+1 entries counts as a new page; any other
			// size marks the current page as last and returns null, leaving currentPage and
			// currentFile unchanged.
			if (files.size() == currentPage+1) {
				currentPage++;
				fetchedPage++;
				currentFile = files.get(files.size() - 1);
				return currentFile;
			}else{
				endPage = currentPage;
				return null;
			}
		}
		
	}
	
	/**
	 * 前一页
	 * @return
	 */
	public File previous() {
		// Never exports: every page below currentPage was written earlier. On page 1 or 0 it
		// returns currentFile unchanged.
		if(hasPrevious()){
			currentPage--;
			return currentFile = new File(dirFile.getAbsoluteFile()+"/"+currentPage+".csv");
		}else
			return currentFile;
	}
	
	public boolean hasPrevious() {
		if(currentPage > 1)
			return true;
		else
			return false;
	}
	
	/**
	 * 返回二进制文件
	 * @param blobPos
	 * @return
	 * @throws IOException 
	 * @throws NumberFormatException 
	 */
	public InputStream getBinary(String blobPos) throws NumberFormatException, IOException {
		// The position is two numbers joined by an underscore, e.g. "100_20" passes 100 and 20 to
		// LobUtil, read from the current page's .dat; no underscore gives an
		// ArrayIndexOutOfBoundsException.
		File data = new File(dirFile.getAbsolutePath()+"/"+currentPage+".dat");
		String[] tmp = blobPos.split("_");		
		return LobUtil.getStreamFromFile(data, Long.valueOf(tmp[0]), Long.valueOf(tmp[1]));
	}
	
	/**
	 * 返回超长字符串
	 * @param clobPos
	 * @return
	 * @throws IOException 
	 * @throws NumberFormatException 
	 */
	public String getText(String clobPos) throws NumberFormatException, IOException {
		File data = new File(dirFile.getAbsolutePath()+"/"+currentPage+".dat");
		String[] tmp = clobPos.split("_");
		// The second number is parsed as an int here, so it must fit the int range.
		return LobUtil.getStringFromFile(data, Long.valueOf(tmp[0]), Integer.valueOf(tmp[1]));
	}
	
	/**
	 * 返回超大字符串读取流
	 * @param clobPos
	 * @return
	 * @throws IOException 
	 */
	public Reader getReader(String clobPos) throws IOException {
		File data = new File(dirFile.getAbsolutePath()+"/"+currentPage+".dat");
		String[] tmp = clobPos.split("_");
		return LobUtil.getReaderFromFile(data, Long.valueOf(tmp[0]), Integer.valueOf(tmp[1]));
	}
	
	/**
	 *  获取字段类型
	 * @return
	 */
	public List<Enum<?>> getSelTypes(){
		
		return expData.getSelTypes();
		
	}
	
	/**
	 * 转化为csv数据
	 * @param csv
	 * @return
	 * @throws IOException 
	 */
	public List<List<String>> csv2Data(File csv) throws IOException {
		return CsvUtil.csv2Data(csv, expData.getColNames());
	}
	
	/**
	 * 带数据类型的导出
	 * 
	 * @param csv
	 * @return
	 * @throws Exception
	 */
	public List<List<String>> csv2DataWithType(File csv) throws Exception {
		
		return CsvUtil.csv2DataWithType(csv, expData.getColNames() ,expData.getSelTypes());
		
	}
	
	/**
	 * 返回列名
	 * @return
	 */
	public List<String> getColNames(){
		
		return expData.getColNames();
		
	}
	
	/**
	 * 清除所有数据
	 * @throws IOException 
	 */
	public void cleanAllData() throws IOException {
		// Removes the directory with every page and .dat file; after this first must export again.
		FileUtils.forceDelete(dirFile);
	}
	
	public File getCurrentFile() {
		return currentFile;
	}
	
	/** 
	 * 返回指定字段
	 * @param line
	 * @param col
	 * @return 
	 * @throws IOException
	 */
	public String getField(int line, int col) throws IOException {
		
		// Reads from whichever page file the cursor is on, so call after first, next or previous.
		return CsvUtil.getField(currentFile, line, col);
	}
	
	/**
	 * 返回当前select sql
	 * @return
	 */
	public String getSelect() {
		return select;
	}
	
	public Connection getConn() {
		return conn;
	}
	
	/**
	 * Later exports in first and next use this connection; the same object is returned.
	 */
	public Connection setConn(Connection con) {
		conn = con;
		return con;
	}
	
	public void setMaskRule(Map<String,Object[]> maskRule, int maskSeed){
		
		this.expData.setMaskRule(maskRule, maskSeed);
		
	}

}
