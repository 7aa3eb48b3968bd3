/*
 * Decides whether the e-signature launch is offered on the current bundle node. It requires the
 * CUSTOMER_USE_ESIGNATURE and ESIGNATURE_USE_TAGGERVIEW_JSP_FOR_SEND settings, a current task
 * named Execute, useEsig set to yes on the signature component, a docStatus that is empty or SENT,
 * and at least one signer email parameter filled in.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.config.Config;
import com.nortano.error.BaseException;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.tools.StringUtils;
import com.nortano.wf.BundleProxy;

import java.util.Arrays;
import java.util.List;

public class ESignatureLaunchAvailable extends AbstractJavaExpression {

    /**
     * These are config keys, not parameter names: each key's configured value names the signer
     * email parameter to look up.
     */
    private static final List<String> SIGNERS = Arrays.asList(
            "INTERNAL_SIGNER_1_EMAIL_FIELD_HOLDER",
            "INTERNAL_SIGNER_2_EMAIL_FIELD_HOLDER",
            "THIRDPARTY_SIGNER_1_EMAIL_FIELD_HOLDER",
            "THIRDPARTY_SIGNER_2_EMAIL_FIELD_HOLDER"
    );


    public boolean evaluate(FQNodeEvaluator ec) throws BaseException {

        if (!Config.getPropertyAsBoolean("CUSTOMER_USE_ESIGNATURE")) {
            return false;
        }

        BundleProxy proxy = (BundleProxy) ec.getNode();

        if (!"Execute".equalsIgnoreCase(getCurrentTask(proxy))) {
            return false;
        }


        String signatureComponent = Config.getProperty("SIGNATURE_COMP_NAME", "ReqSignature");
        boolean showOnEmpty = Config.getPropertyAsBoolean("ESIGNATURE_USE_TAGGERVIEW_JSP_FOR_SEND");

        // String.valueOf turns a missing useEsig into the text null, which fails the yes check;
        // docStatus must match SENT exactly, case included.
        String useEsig = String.valueOf(proxy.getParameterValueObjectFromAnyComponent(signatureComponent, "useEsig"));
        String docStatus = (String) proxy.getParameterValueObjectFromAnyComponent(signatureComponent, "docStatus");

        return "yes".equalsIgnoreCase(useEsig)
                && showOnEmpty
                && (StringUtils.isEmpty(docStatus) || "SENT".equals(docStatus))
                && !isEmptyESignatureComponent(signatureComponent, proxy);

    }

    /**
     * Returns true only when all four signer parameters are empty, so one filled signer is enough
     * to allow the launch.
     */
    private boolean isEmptyESignatureComponent(String componentName, BundleProxy proxy) {

        for (String signerProperty : SIGNERS) {

            String signerParam = Config.getProperty(signerProperty);
            if (!StringUtils.isEmpty((String) proxy.getParameterValueObjectFromAnyComponent(componentName, signerParam))) {
                return false;
            }

        }

        return true;
    }

    private String getCurrentTask(BundleProxy proxy) {
        return proxy.getCurrentTask().getDefinition().getName();
    }
}
