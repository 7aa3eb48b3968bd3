/*
 * Client-mode evaluation that appends a contract status note to a linked Salesforce task. It reads
 * the bundle's first active task name and modified date, then fetches the task whose id is stored
 * in the bundle's SFDCTaskId info value. The task is written back with the extended description,
 * and is marked Completed when the stage is Manage. Every path returns false.
 */
package com.nortano.Tata.salesforceconnector.activationCA;

import com.nortano.Tata.salesforceclient.client.objects.Task;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import java.util.Date;

import org.apache.log4j.Logger;

public class UpdateSFDCTask extends AbstractJavaMCPEvaluationExpression {
	private static final Logger logger = Logger.getLogger(UpdateSFDCTask.class);
    public boolean eval(ComponentEvaluator ec) throws BaseException {
    		if(!RequestStateHolder.isClientMode())
    			return false;
    		
    		try {
    			UserEntity uEntity = ec.getUser();
    			BundleProxy bundleProxy = ec.getBundleProxy();
    			Bundle bundle = (Bundle) bundleProxy.getTargetRef();
    			String activeTask = bundle.getFirstSimpleActiveTask(uEntity).getTaskDisplayName(RequestStateHolder.getLocale());
    			Date modifiedDate = new Date(bundle.getModifiedDate().getTimeInMillis());
    			String modifiedDateString = modifiedDate.toString();
    			
    			String taskId = (String)bundleProxy.getInfoValueObject("SFDCTaskId");
    			if(null != taskId && !taskId.isEmpty()) {
    				SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
    				String addLine = "\r\n\r\n";
    				String nextLine = "\r\n";
    				Task task = salesforceInit.getTaskFromSFDC(taskId);
    				
    				if(activeTask.equals("Manage")) {
    					task.setStatus("Completed");
    				}
    				// The note is a blank line, a heading, a date line and a stage line, followed
    				// by another blank line, all joined with CRLF.
    				StringBuffer description = new StringBuffer(task.getDescription());
    				description.append(addLine);
    				description.append("Contract Status" + nextLine);
    				description.append("Date: " + modifiedDateString + " " + nextLine);
    				description.append("Stage: " + activeTask);
    				description.append(addLine);
    				
    				// The id is cleared on the task body before the update, while taskId still
    				// identifies which task gets updated.
    				task.setId(null);
    				task.setDescription(description.toString());
    				salesforceInit.updateTask(taskId, task);
    			}
    		} catch(BaseException e) {
    			e.printStackTrace();
    		}
    		return false;
    	}
}
