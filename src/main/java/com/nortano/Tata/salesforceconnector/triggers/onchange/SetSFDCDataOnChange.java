/*
 * Clears the two output fields /SFDCCpUniqueId and /SFDCEntityLink. Then, when the sfdcCpName
 * selection holds an 18-character alphanumeric id, it fills them with a customer id fetched
 * through the Salesforce REST client and an HTML link to that record. Any other selection leaves
 * both fields empty, and eval returns true on every path that does not throw.
 */
package com.nortano.Tata.salesforceconnector.triggers.onchange;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.config.Config;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.Parameter;

import java.util.regex.Pattern;

public class SetSFDCDataOnChange extends AbstractJavaMCPEvaluationExpression
			{
				
		      
public boolean eval(ComponentEvaluator ec) throws BaseException
{
		   
	       
		   String customerID="";   
	       // Resetting first keeps an id and link from an earlier selection from surviving a
	       // change to an invalid one.
	       ec.setValue("/SFDCCpUniqueId", "");
		   ec.setValue("/SFDCEntityLink", "");
			Parameter legalEntity = (Parameter) ec.getValue("sfdcCpName");
			String finalLegalEntityId=(String) legalEntity.getValue();
			// Salesforce record ids are 18 alphanumeric characters
			Pattern legalEntId = Pattern.compile("^(([A-Z]|[a-z]|[0-9]){18})$");
			String legalEntityName= (String) legalEntity.getDisplayValue();
			// For example, a 15-character id or one holding a hyphen fails the pattern and leaves
			// both fields empty.
			boolean isValidEntity = finalLegalEntityId!=null && !finalLegalEntityId.isEmpty()  
									&& !finalLegalEntityId.equals("None")  && !finalLegalEntityId.equals("Other") && !finalLegalEntityId.equals("otherValue")
									&& !finalLegalEntityId.contains("\"")
									&& legalEntId.matcher(finalLegalEntityId).matches();
	        if(isValidEntity) {
	        	
	        	customerID= SalesForceRestClientInit.getInstance().getLegalEntityCustomerID(finalLegalEntityId);
	        	String targetString = "\" target =\"_new\"";
	        	
	        	ec.setValue("/SFDCEntityLink", "<a href=\""+Config.getProperty("salesforce.baseUrl")+"/"+finalLegalEntityId+targetString+">"+escapeHtml(legalEntityName)+"</a>");
	        	ec.setValue("/SFDCCpUniqueId", customerID); 

	        }
	        
	        	
 	        return true;
			 
			}

	/**
	 * Replaces the five HTML-special characters with entities and copies every other character, so
	 * Smith & O'Neil becomes Smith &amp; O&#39;Neil; a null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
