/*
 * Imports Salesforce document attachments for the opportunity held in the bundle's oppName info
 * value, keeping only those whose category is named in the oppAttachmentTypes parameter. It runs
 * only in client mode with a non-empty parameter. A missing, "None" or "false" opportunity id sets
 * an error message and stops. Each kept attachment becomes a saved ReqAttachment node. If no COF
 * or Solution Diagram attachment was added, an empty-attachment message is set. eval returns false
 * on every path.
 */
package com.nortano.Tata.salesforceconnector.triggers;

import com.nortano.Tata.salesforceclient.client.objects.Attachment;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.xp.managers.MessageHelper;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.tools.file.FileUtils;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class GetSFDCDocAttachments extends AbstractJavaMCPEvaluationExpression {
    private static Logger logger = Logger.getLogger(GetSFDCDocAttachments.class);

    @Override
    public boolean eval(ComponentEvaluator ec) throws BaseException {
        // This flag is cleared only by COF or Solution Diagram matches. Other matching categories
        // still add nodes but leave it set, so the empty message can appear even after nodes were
        // added.
        boolean showEmptyAttMessage = true;
       // Concatenating with "" turns a null parameter into the text "null". The isEmpty check
       // below therefore only stops an actually empty value.
       String oppAttachmentTypes = ec.getParameterValueObject("oppAttachmentTypes") + "";
       
        if (RequestStateHolder.isClientMode() && !oppAttachmentTypes.isEmpty()) {
        	
            BundleProxy bundleProxy = ec.getBundleProxy();
            Bundle bundle = (Bundle) bundleProxy.getTargetRef();

			// Objects.toString maps a null info value to "", which the check below then treats as
			// missing.
			String opportunityId = Objects.toString(bundle.getInfoValueObject("oppName"), "");
 
            if (opportunityId.equals("None") || opportunityId.isEmpty() || ("false").equals(opportunityId)) {
                MessageHelper.setExecuteErrorGetSFDCDocAttachments(ec);
                return false;
            }

            
            SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
            List<Attachment> sfdcOppAttachmentList = salesforceInit.getAttachmentByOpportunityId(opportunityId);

            Iterator<Attachment> attachmentsItr = sfdcOppAttachmentList.iterator();

            while (attachmentsItr.hasNext()) {
                Attachment attachment = attachmentsItr.next();
                String fileName = attachment.getName();

                // Double-check file extension
                if (!FileUtils.isAllowedFileExtension(fileName)) {
                	logger.debug(fileName + " can't be uploaded to the system. Extension isn't supported.");
                    continue;
                }
                // The category is fetched separately for each attachment, using the attachment's
                // parent record id.
                String category = salesforceInit.getDocAttachmentCategory(attachment.getParentId());
                String attAddCategory = "";
                // This is a substring test on the raw parameter text. A parameter of "COF,Solution
                // Diagram" matches the category "COF", as would any category that appears inside
                // another name.
                if (oppAttachmentTypes.contains(category)) {
                    // Only two categories are renamed, COF to "COF-Big Machines" and Solution
                    // Diagram kept as is. Any other matching category is saved with an empty
                    // category.
                    if ("COF".equals(category)) {
                        attAddCategory = "COF-Big Machines";
                        showEmptyAttMessage = false;
                    } else if ("Solution Diagram".equals(category)) {
                        attAddCategory = "Solution Diagram";
                        showEmptyAttMessage = false;
                    }
                    
                    ComponentEvaluator reqAttachment = ec.addNode("ReqAttachment/");
                    reqAttachment.setValue("/fileName", fileName);
                    reqAttachment.setValue("/tempServerFileName", "gen" + fileName);
                    reqAttachment.setValue("/category", attAddCategory);
                    reqAttachment.setDateValue("/docDate", Calendar.getInstance());
                    reqAttachment.save();
                }
            }
            
            if (showEmptyAttMessage) {
                MessageHelper.setExecuteErrorSFDCShowEmptyAttMessage(ec);
            }
        }
        return false;
    }

}
