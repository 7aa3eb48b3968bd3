/*
 * Builds one page of a searchable, sorted popup table from the bundles of a business object, while
 * subclasses supply the object name, columns, row cells and filter. evalReturnObject reads the
 * table and paging inputs from the evaluator's extra variables. It filters bundles through
 * shouldAdd and then searchMatch, sorts them by one column, and copies a single page of rows into
 * the table after an optional fixed first row. getRowData is called again for every row on the
 * page, so it should give the same cells for a bundle each time. The two lookup helpers search the
 * current request user's bundles by name substring.
 */
package com.nortano.ps.commonUtils.data.enums;

import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.PaginatedTable;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleMap;
import com.nortano.wf.BundleProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public abstract class AbstractPaginatedPopup extends AbstractJavaReturnObjectMCPExpression 
{

	public static Logger logger = Logger.getLogger(AbstractPaginatedPopup.class);
	
	/**
	 * Returns the PaginatedTable passed in as the "table" extra variable, filled with the page
	 * chosen by "pageNumber" (counted from zero) and "numberOfRecords". Any exception is logged,
	 * and the same table is returned in whatever state it had reached. That includes a missing
	 * paging variable failing to unbox.
	 */
	public Object evalReturnObject( FQNodeEvaluator eval) throws BaseException
	{
		try
		{
			ComponentEvaluator ev = (ComponentEvaluator)eval;
			BundleProxy bp = ev.getBundleProxy();
			PaginatedTable table = (PaginatedTable)eval.getExtraVariables().get("table");
			TreeMap<String,Bundle> sortedMap = new TreeMap<String,Bundle>();
			int pageNumber = (Integer) eval.getExtraVariables().get("pageNumber");
			int numberOfRecords = (Integer) eval.getExtraVariables().get("numberOfRecords"); 
			
			// A missing criterion becomes the empty string, which searchMatch treats as match-all;
			// upper-casing here lines it up with the upper-cased cells in searchMatch.
			String searchCriteria = Objects.toString(eval.getExtraVariables().get("searchCriteria"), "");
			searchCriteria = searchCriteria.toUpperCase().trim();
			
			int idColumnIndex = getIdColumnIndex();
			int columnCount = getColumnCount();
			
			table.init(columnCount, idColumnIndex);
	
			List<String> headerRow = getHeaderRow();
			
			// A mismatch is only logged; the header is still set and the table is still built.
			if(headerRow.size() != columnCount)
			{
				logger.error("HeaderRow size is not the same as column count.  Someone (a dev) can't count:" + headerRow);
			}
			
			table.setHeaderRow(headerRow);
			
			BundleMap theBundleMap = eval.getUser().getBundleMap(getBoName());
			
			ArrayList<Bundle> bundleList = new ArrayList<Bundle>();
			
			int sortKeyColumnIndex = getSortColumnIndex();

			for( Iterator<Bundle> bIter = theBundleMap.iterator() ; bIter.hasNext() ; )
			{
				Bundle curBundle = bIter.next();
				
				// A bundle is listed only when the subclass filter accepts it and the text search
				// then finds the criterion in its own row cells.
				if(shouldAdd(bp, curBundle, searchCriteria))
				{
					List<String> rowData = getRowData(curBundle);
					
					if(searchMatch(rowData, searchCriteria))
					{
						String sortKey = rowData.get(sortKeyColumnIndex);
						// Appending NUL and the tracking number stops bundles with equal sort
						// values from overwriting each other and orders such ties by tracking
						// number. Because NUL sorts before every other character, a sort value
						// "AB" still comes ahead of "ABC". A sort column index past the row's end
						// throws here and ends in the catch.
						sortedMap.put(sortKey + "\0" + curBundle.getTrackingNumber(), curBundle);
					}
				}
			}
			
			bundleList.addAll(sortedMap.values());
			
			// Counts every matching bundle, not just this page, and leaves out the optional first
			// row.
			int totalRecords = bundleList.size();
			
			// Example: pageNumber 2 with numberOfRecords 10 gives cursor 20, so rows 20 to 29 are
			// taken. A cursor at or past totalRecords yields an empty page, and numberOfRecords 0
			// stops at the first counter check.
			int cursor = pageNumber * numberOfRecords;
			int counter = 0;
			
			TreeMap<String, List<String>> returnMap = new TreeMap<>();
			
			for(int i = cursor ; i < totalRecords ; i++)
			{
				Bundle curBundle = bundleList.get(i);
				
				if(counter == numberOfRecords)
				{
					break;
				}
				
				List<String> rowData = getRowData(curBundle);
				
				// Every bundle here already passed this test, so with a stable getRowData the
				// counter rises once per row. Reusing the same composite key keeps the page in
				// sorted order.
				if(searchMatch(rowData, searchCriteria))
				{
					String sortKey = rowData.get(sortKeyColumnIndex);
					returnMap.put(sortKey + "\0" + curBundle.getTrackingNumber(), rowData);
					counter++;
				}
			}
			
			populatePaginatedTable(table, returnMap);
			table.setTotalRecords(totalRecords);
			
			return table;
		}
		catch (Exception e) 
		{
			logger.error( e.getMessage(), e );
			return  (PaginatedTable)eval.getExtraVariables().get("table");
		}
	}
	
	/**
	 * Adds the subclass's first row, unless it is null, ahead of the page rows, which come out of
	 * the TreeMap in key order.
	 */
	private void populatePaginatedTable(PaginatedTable table, TreeMap<String, List<String> > sortedMap)
	{
		List<String> firstRow = getFirstRowData();
		
		if(firstRow != null)
		{
			table.addRow(firstRow);
		}
		
		for(Iterator<List<String>> iter = sortedMap.values().iterator() ; iter.hasNext() ; )
		{
			table.addRow(iter.next());
		}
	}
	
	/**
	 * Returns true when the criterion is null, empty or "*", and otherwise when any cell contains
	 * it ignoring case; for example criterion "SMI" matches a row holding "Smith".
	 */
	protected boolean searchMatch(List<String> rowData, String searchCriteria)
	{
		boolean retval = false;

		if(searchCriteria == null || searchCriteria.isEmpty() || searchCriteria.equals("*"))
		{
			retval = true;
			return retval;
		}
		
		for(Iterator<String> iter = rowData.iterator() ; iter.hasNext() ; )
		{
			String curData = iter.next();
			curData = curData.toUpperCase();
			searchCriteria = searchCriteria.toUpperCase();
			
			if(curData.contains(searchCriteria))
			{
				retval = true;
				break;
			}
		}
		
		return retval;
	}

	/**
	 * Returns the "trackingNumber" info value of the first of the user's getBoName() bundles, in
	 * map iteration order, whose "name" contains getOtherObjName() as a case-sensitive substring.
	 * With no match it returns the name itself, so callers always get a string. A null info value
	 * becomes the text "null" through concatenation.
	 */
	protected String getOtherObjTrackingNumber(BundleProxy bp)
	{		
		String otherObjName = getOtherObjName();
		
		//Match the name to the other bundle, then return the tracking number.		
		UserEntity ue  = RequestStateHolder.getUserEntity();
		Map bm = ue.getBundleMap(getBoName());
		
		Iterator<Bundle> mIt = bm.values().iterator();
		
		Bundle matchedBundle = null;
		
		while(mIt.hasNext())
		{	
			Bundle b = mIt.next();
			String name = b.getInfoValueObject("name") + "";
			
			if(name.contains(otherObjName))
			{
				matchedBundle = b;
				break;
			}
		}
		
		if(matchedBundle != null)
		{
			return matchedBundle.getInfoValueObject("trackingNumber") + "";
		}
		else
		{	//No match found: just return the object name.
			return getOtherObjName();
		}
	}
	
	/**
	 * Uses the same name match as getOtherObjTrackingNumber, but always over the "CounterpartyBO"
	 * bundles, and returns the matched bundle or null, so callers must check for null.
	 */
	protected Bundle getOtherObjBundle()
	{
		String otherObjName = getOtherObjName();
		
		//Match the name to a counterparty bundle, then return that bundle.		
		UserEntity ue  = RequestStateHolder.getUserEntity();
		Map bm = ue.getBundleMap("CounterpartyBO");
		
		Iterator<Bundle> mIt = bm.values().iterator();
		
		Bundle matchedBundle = null;
		
		while(mIt.hasNext())
		{	
			Bundle b = mIt.next();
			String name = b.getInfoValueObject("name") + "";
			
			if(name.contains(otherObjName))
			{
				matchedBundle = b;
				break;
			}
		}
		
		if(matchedBundle != null)
		{
			return matchedBundle;
		}
		else
		{	//No match found: return null.
			return null;
		}
	}
	
	/**
	 * Text searched for inside each bundle's "name" info value by the two lookup helpers.
	 */
	protected abstract String getOtherObjName();
	
	/**
	 * 
	 * @return - The name of the BO whose bundles are listed.
	 */
	protected abstract String getBoName();
	
	/**
	 * 
	 * @return - The number of columns in the child's table. 
	 */
	protected abstract int getColumnCount();
	
	/**
	 * 
	 * @return A list containing header row data.
	 */
	protected abstract List<String> getHeaderRow();
	
	/**
	 * Passed with the column count to table.init.
	 */
	protected abstract int getIdColumnIndex();
	
	/**
	 * Cells for one bundle in column order, used both for searching and as the table row; the list
	 * must reach the sort column index.
	 */
	protected abstract List<String> getRowData(Bundle curBundle);

	/**
	 * Row placed above the sorted rows on every page, or null for none.
	 */
	protected abstract List<String> getFirstRowData();
	
	/**
	 * Index into getRowData's list of the cell that orders the listing.
	 */
	protected abstract int getSortColumnIndex();
	
	/**
	 * Runs before the text search and receives the trimmed, upper-cased criterion.
	 */
	protected abstract boolean shouldAdd(BundleProxy bp, Bundle bundle, String searchCriteria);
}
