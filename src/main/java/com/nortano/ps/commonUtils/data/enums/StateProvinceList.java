/*
 * Returns a code-to-name choice map of states or provinces for the country chosen on the form,
 * with subclasses naming the country parameter. The option maps are static, so all instances share
 * them, and setUpLists fills them when the check in evalReturnObject finds one missing. The
 * country text selects the US, Canadian or Indian map. It comes from the subclass parameter, or
 * from the "cpCtry" parameter when that reads as null. Any other country gets a map holding only
 * the blank entry.
 */
package com.nortano.ps.commonUtils.data.enums;

import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class StateProvinceList extends AbstractJavaReturnObjectMCPExpression
{

	public static Logger logger = Logger.getLogger(StateProvinceList.class);
	
	/**
	 * These maps are returned directly, not copied, so a caller changing a returned map changes it
	 * for every later call.
	 */
	private static Map<String,String> usList = null;
	private static Map<String,String> canadaList = null;
	private static Map<String,String> indiaList = null;
	private static Map<String,String> defaultList = null;
	
	/**
	 * Instance fields checked alongside the static maps before setUpLists is called.
	 */
	private Map<String,String> EIList;
	HashMap<String,String> AUList;
	AbstractMap<String,String> BRList;
	Map<String,String> NLList;
	Map<String,String> UKList;
	
	public Object evalReturnObject(FQNodeEvaluator ec) throws BaseException
	{
		Map<String,String> returnMap = null;
		
		// When any checked map is null, setUpLists replaces all four static maps with new ones.
		if(usList == null || canadaList == null || EIList == null || BRList == null || NLList == null || UKList == null || indiaList == null)
		{
			setUpLists();
		}
		
		ComponentEvaluator ev = (ComponentEvaluator) ec;
	
		// Concatenating "" turns a null value into the text "null", which the next test uses as
		// its signal.
		String country = ev.getValue(getCountryParamInternalName() + "/internal") + "";
		
		// Example: with no value under the internal name the text is "null", so country comes from
		// "cpCtry". If that is also null, country stays "null" and reaches the default map.
		if(country.equalsIgnoreCase("null"))
		{
			country = ev.getParameterValueObject("cpCtry") + "";
		}
		
		// Matching ignores case, so "usa" and "Us" both pick the US map; only the listed codes and
		// full names are recognised.
		if(country.equalsIgnoreCase("US") || country.equalsIgnoreCase("United States of America") || country.equalsIgnoreCase("USA"))
		{
			returnMap = usList;
		}
		else if(country.equalsIgnoreCase("CA") || country.equalsIgnoreCase("Canada"))
		{
			returnMap = canadaList;
		}
		else if(country.equalsIgnoreCase("IN") || country.equalsIgnoreCase("India"))
		{
			returnMap = indiaList;
		}
		else
		{
			// Unrecognised or missing countries get the default map, whose only entry is the blank
			// choice.
			returnMap = defaultList;
		}
		
		return returnMap;
	}
	
	/**
	 * Internal name of the country parameter; "/internal" is appended before its value is read.
	 */
	protected abstract String getCountryParamInternalName();

	/**
	 * Rebuilds the Canadian, US, Indian and default maps from scratch. Each starts with a blank ""
	 * entry and is a LinkedHashMap, so the choices come out in insertion order.
	 */
	protected void setUpLists()
	{
		// Canadian keys carry a "CA-" prefix, while US keys are bare two-letter codes.
		canadaList = new LinkedHashMap<String,String>();
		canadaList.put("","");
		canadaList.put("CA-AB","Alberta");
		canadaList.put("CA-BC","British Columbia");
		canadaList.put("CA-MB","Manitoba");
		canadaList.put("CA-NB","New Brunswick");
		canadaList.put("CA-NL","Newfoundland");
		canadaList.put("CA-NT","Northwest Territories");
		canadaList.put("CA-NS","Nova Scotia");
		canadaList.put("CA-NU","Nunavut");
		canadaList.put("CA-ON","Ontario");
		canadaList.put("CA-PE","Prince Edward Island");
		canadaList.put("CA-QC","Quebec");
		canadaList.put("CA-SK","Saskatchewan");
		canadaList.put("CA-YT","Yukon");
		
		usList = new LinkedHashMap<String,String>();
		usList.put("","");
		usList.put("AL", "Alabama");
		usList.put("AK", "Alaska");
		usList.put("AZ", "Arizona");
		usList.put("AR", "Arkansas");
		usList.put("CA", "California");
		usList.put("CO", "Colorado");
		usList.put("CT", "Connecticut");
		usList.put("DC", "District of Columbia");
		usList.put("DE", "Delaware");
		usList.put("FL", "Florida");
		usList.put("GA", "Georgia");
		usList.put("HI", "Hawaii");
		usList.put("ID", "Idaho");
		usList.put("IL", "Illinois");
		usList.put("IN", "Indiana");
		usList.put("IA", "Iowa");
		usList.put("KS", "Kansas");
		usList.put("KY", "Kentucky");
		usList.put("LA", "Louisiana");
		usList.put("ME", "Maine");
		usList.put("MD", "Maryland");
		usList.put("MA", "Massachusetts");
		usList.put("MI", "Michigan");
		usList.put("MN", "Minnesota");
		usList.put("MS", "Mississippi");
		usList.put("MO", "Missouri");
		usList.put("MT", "Montana");
		usList.put("NE", "Nebraska");
		usList.put("NV", "Nevada");
		usList.put("NH", "New Hampshire");
		usList.put("NJ", "New Jersey");
		usList.put("NM", "New Mexico");
		usList.put("NY", "New York");
		usList.put("NC", "North Carolina");
		usList.put("ND", "North Dakota");
		usList.put("OH", "Ohio");
		usList.put("OK", "Oklahoma");
		usList.put("OR", "Oregon");
		usList.put("PA", "Pennsylvania");
		usList.put("RI", "Rhode Island");
		usList.put("SC", "South Carolina");
		usList.put("SD", "South Dakota");
		usList.put("TN", "Tennessee");
		usList.put("TX", "Texas");
		usList.put("UT", "Utah");
		usList.put("VT",	"Vermont");
		usList.put("VA",	"Virginia");
		usList.put("WA",	"Washington");
		usList.put("WV",	"West Virginia");
		usList.put("WI",	"Wisconsin");
		usList.put("WY",	"Wyoming");
		
		// Indian entries use the full name as both key and display value, unlike the coded keys of
		// the other two countries.
		indiaList = new LinkedHashMap<String,String>();
		indiaList.put("","");
		indiaList.put("Andhra Pradesh","Andhra Pradesh");
		indiaList.put("Arunachal Pradesh","Arunachal Pradesh");
		indiaList.put("Assam","Assam");
		indiaList.put("Bihar","Bihar");
		indiaList.put("Chhattisgarh","Chhattisgarh");
		indiaList.put("Goa","Goa");
		indiaList.put("Gujarat","Gujarat");
		indiaList.put("Haryana","Haryana");
		indiaList.put("Himachal Pradesh","Himachal Pradesh");
		indiaList.put("Jammu and Kashmir","Jammu and Kashmir");
		indiaList.put("Jharkhand","Jharkhand");
		indiaList.put("Karnataka","Karnataka");
		indiaList.put("Kerala","Kerala");
		indiaList.put("Madhya Pradesh","Madhya Pradesh");
		indiaList.put("Maharashtra","Maharashtra");
		indiaList.put("Manipur","Manipur");
		indiaList.put("Meghalaya","Meghalaya");
		indiaList.put("Mizoram","Mizoram");
		indiaList.put("Nagaland","Nagaland");
		indiaList.put("Odisha","Odisha");
		indiaList.put("Punjab","Punjab");
		indiaList.put("Rajasthan","Rajasthan");
		indiaList.put("Sikkim","Sikkim");
		indiaList.put("Tamil Nadu","Tamil Nadu");
		indiaList.put("Tripura","Tripura");
		indiaList.put("Uttarakhand","Uttarakhand");
		indiaList.put("Uttar Pradesh","Uttar Pradesh");
		indiaList.put("West Bengal","West Bengal");
		
		defaultList = new LinkedHashMap<String,String>();
		defaultList.put("","");
	}
}
