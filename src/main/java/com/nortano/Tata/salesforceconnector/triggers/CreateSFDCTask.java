/*
 * Builds a Salesforce Task that reports a bundle's contract progress and records the new task's id
 * on the component. It runs only in client mode and only when the bundle's SFDCOppNumber info
 * value is non-null, non-empty and not "None". The task text is built from the bundle's tracking
 * number, contract name, last modified date and current stage, then sent through the shared
 * SalesForceRestClientInit instance. eval returns true only when Salesforce returns a task id;
 * every other path returns false.
 */
package com.nortano.Tata.salesforceconnector.triggers;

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

public class CreateSFDCTask extends AbstractJavaMCPEvaluationExpression {
	private static final Logger logger = Logger.getLogger(CreateSFDCTask.class);
	

    public boolean eval(ComponentEvaluator ec) throws BaseException {

        if (!RequestStateHolder.isClientMode()) {
            return false;
        }

        UserEntity uEntity = ec.getUser();
		
        BundleProxy bundleProxy = ec.getBundleProxy();
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        String activeTask = bundle.getFirstSimpleActiveTask(uEntity).getTaskDisplayName(RequestStateHolder.getLocale());
		
        String contractName = bundle.getBundleDefinition().getDisplayName(RequestStateHolder.getLocale());
        
        String trackingNumber = Integer.toString(bundle.getTrackingNumber()); 
        
        // Date.toString renders in the JVM default time zone using the fixed "EEE MMM dd HH:mm:ss
        // zzz yyyy" pattern, so the date text in the description depends on server settings.
        Date modifiedDate = new Date(bundle.getModifiedDate().getTimeInMillis());
        String modifiedDateString = modifiedDate.toString();
        
        String opportunityId = bundle.getInfoComponentValue(uEntity,"SFDCOppNumber");

        
        // These checks run after the bundle lookups above, so those lookups happen even when no
        // task will be created.
        if (opportunityId == null || opportunityId.isEmpty() || opportunityId.equals("None")) {
        	return false;
        }

        String addLine = "\r\n\r\n";
        String nextLine = "\r\n";

        Task task = new Task();
        task.setWhatId(opportunityId);
        // For tracking number 1042 and contract name "NDA", the subject becomes "1042 NDA Contract
        // Progress".
        task.setSubject(trackingNumber+ " " +contractName + " Contract Progress");
        task.setStatus("In Progress");
        //The Description
        StringBuffer description = new StringBuffer("Contract Requested: " + trackingNumber + addLine);
        description.append("Contract Status" + nextLine);
        description.append("Date: " + modifiedDateString + " "+ nextLine);
        description.append("Stage: " + activeTask);
        description.append(addLine);
        task.setDescription(description.toString());
        task.setPriority("Normal");
        
		SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
		String taskId = salesforceInit.createTask(task);
		
		// A null id means no task was created, so /SFDCTaskId is left unchanged and the trigger
		// reports false.
		if(taskId != null) {
	        ec.setValue("/SFDCTaskId", taskId);
	        return true;
        }else{
        	return false;
        }
    }

}
