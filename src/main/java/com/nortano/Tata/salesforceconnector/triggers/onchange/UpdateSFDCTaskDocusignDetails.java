/*
 * Appends e-signature status lines to the description of the Salesforce task whose id is stored in
 * the bundle info value SFDCTaskId, then writes the task back. It acts only in client mode, reads
 * updateStatus and docStatus from the component, and returns false on every path that does not
 * throw.
 */
package com.nortano.Tata.salesforceconnector.triggers.onchange;

import com.nortano.Tata.salesforceclient.client.objects.Task;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.Parameter;
import com.nortano.wf.BundleProxy;

import org.apache.log4j.Logger;

public class UpdateSFDCTaskDocusignDetails 	extends AbstractJavaMCPEvaluationExpression {
		private static final Logger logger = Logger.getLogger(UpdateSFDCTaskDocusignDetails.class);
		

		public boolean eval(ComponentEvaluator ec) throws BaseException {
			
			if (!RequestStateHolder.isClientMode()) {
	            return false;
	        }
			
	        BundleProxy bundleProxy = ec.getBundleProxy();
	        String taskId = (String)bundleProxy.getInfoValueObject("SFDCTaskId");
	        
	        Parameter updateStatusParam = (Parameter)ec.getValue("updateStatus");   
	        String updateStatus = (String) updateStatusParam.getValue();
	        
	        
	        Parameter docStatusParam = (Parameter)ec.getValue("docStatus");   
	        String docStatus = (String) docStatusParam.getValue();
	        
 	        // A missing or empty task id skips both the remote read and the update.
 	        if (taskId !=null && !taskId.isEmpty()) {
 	          
 	        	SalesForceRestClientInit salesforceInit =SalesForceRestClientInit.getInstance();
 	        	
 	        	String addLine = "\r\n"+"\r\n";
 	        	String nextLine = "\r\n";
 	        	
 	        	Task task = salesforceInit.getTaskFromSFDC(taskId);
 	        	StringBuffer description = new StringBuffer(task.getDescription());
 	        	
 	        	// Worked example: description Call notes, updateStatus Completed and an empty
 	        	// docStatus give Call notes, a blank line, Signature Status: Completed, then two
 	        	// more line breaks; the docStatus line, when present, carries a space before its
 	        	// line break.
 	        	description.append(addLine);
 	        	
 	        	if( updateStatus !=null && !updateStatus.isEmpty()) {
 	        		description.append("Signature Status: "+updateStatus+"" +nextLine);
 	        	}
 	        	
 	        	if( docStatus !=null && !docStatus.isEmpty()) {
 	        		description.append("Docusign Details: "+docStatus+" "+nextLine);
 	        	}
 	        	
 	        	description.append(addLine);
 	        	
 	        
 	        	// The id is cleared on the body sent back, while the record itself is addressed by
 	        	// the taskId passed to updateTask.
 	        	task.setId(null);
 	        	task.setDescription(description.toString());
 	        	
 	        	salesforceInit.updateTask(taskId, task);
 	        	
 	        	return false;
 	        }
	        
	        return false;
		}
}
