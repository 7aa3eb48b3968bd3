/*
 * Copies the names of a Salesforce opportunity's attachments into ReqAttachment nodes on the
 * current component. In client mode it reads the bundle's SFDCOppNumber and, unless that value is
 * null or "None", fetches the opportunity's files by one of two queries chosen by the
 * oppAttachmentTypes parameter. Each file with an allowed extension becomes a saved node with
 * category "template" and today's date. eval returns false on every path, so the nodes it adds are
 * its only effect.
 */
package com.nortano.Tata.salesforceconnector.triggers;

import com.nortano.Tata.salesforceclient.client.objects.Attachment;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.Parameter;
import com.nortano.tools.file.FileUtils;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class GetSFDCAttachments extends AbstractJavaMCPEvaluationExpression {
	private static final Logger logger = Logger.getLogger(GetSFDCAttachments.class);
    


    public boolean eval(ComponentEvaluator ec) throws BaseException {

        if (!RequestStateHolder.isClientMode()) {
            return false;
        }

        UserEntity uEntity = ec.getUser();
        BundleProxy bundleProxy = ec.getBundleProxy();
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        String opportunityId = bundle.getInfoComponentValue(uEntity,"SFDCOppNumber");

        
        
        if (opportunityId != null && !opportunityId.equals("None")) {


            // The exact value "Attachment" selects the plain parent-id lookup. Any other value is
            // passed to getCustomObjectsAttachments as the custom object type, together with the
            // opportunity id.
            Parameter p = (Parameter) ec.getValue("oppAttachmentTypes");

            String oppAttachmentTypes = p.getValue();

            SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
            List<Attachment> sfdcOppAttachment;
            
            if (oppAttachmentTypes.equals("Attachment")){
            	sfdcOppAttachment = salesforceInit.getAttachmentByParentId(opportunityId);
            }else{
            	sfdcOppAttachment = salesforceInit.getCustomObjectsAttachments(oppAttachmentTypes,opportunityId);
            }                
                
            
            Iterator<Attachment> attachmentsItr = sfdcOppAttachment.iterator();
            while (attachmentsItr.hasNext()) {
                Attachment attachment = attachmentsItr.next();
                String fileName = attachment.getName();
                
                // Double-check file extension
                if (!FileUtils.isAllowedFileExtension(fileName)) {
                	logger.debug(fileName + " can't be uploaded to the system. Extension isn't supported.");
                    continue;
                }
                // Each accepted file gets its own node under ReqAttachment/, and that node is
                // saved before the loop moves to the next file.
                ComponentEvaluator reqAttachment = ec.addNode("ReqAttachment/");
                reqAttachment.setValue("/fileName", fileName);
                // The temporary server name is the file name with "gen" in front, so "quote.pdf"
                // becomes "genquote.pdf".
                reqAttachment.setValue("/tempServerFileName", "gen" + fileName);
                reqAttachment.setValue("/category", "template");
                reqAttachment.setDateValue("/docDate", Calendar.getInstance());
                reqAttachment.save();
            }
        }
        return false;
    }
}
