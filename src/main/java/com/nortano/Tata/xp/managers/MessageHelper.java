/*
 * Maps workflow events on a request record to messages for the user. Most public static methods
 * pick a fixed pair of message keys, or a key and a target field, and pass them to the
 * MessageManager singleton. That call shows a success, info, warning or error message, sets a
 * field tip, or returns message text. The choice between keys comes from state read at call time:
 * RequestStateHolder's client mode, the action name from TATAManager, the active task name, or the
 * business object name. Many methods first clear queued SUCCESS messages through a service API
 * before adding their own. One method checks ad hoc approval nodes and reports the first
 * unanswered pending one.
 */
package com.nortano.Tata.xp.managers;

import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNode;
import com.nortano.fq.UserProxy;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.ComponentEvaluatorExt;
import com.nortano.ps.commonUtils.LinkUtils;
import com.nortano.ps.xp.managers.MessageManager;
import com.nortano.ps.xp.managers.PSManager;
import com.nortano.tools.LocaleUtil;
import com.nortano.user.messages.MsgTypeEnum;
import com.nortano.utils.BackwardCompatibilityAPI;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds only static methods and one logger, and the private constructor blocks instantiation, so
 * callers reach every entry point through the class name.
 */
public final class MessageHelper {
    /**
     * Shared by the catch blocks below, which log the exception message and then return a fallback
     * result instead of rethrowing.
     */
    private static final Logger logger = Logger.getLogger(MessageHelper.class);

    private MessageHelper() {
    }

    /**
     * Client mode picks the key ending in SFDC. Both branches write into the same reqStageTip
     * field, so only the message source changes. The false start value is always replaced, so the
     * result is whatever setFieldTip returns.
     */
    public static boolean setMessageRQ2Request(ComponentEvaluator ce) {
        boolean retVal = false;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageRQ2RequestSFDC", "reqStageTip");
        } else {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageRQ2Request", "reqStageTip");
        }
        return retVal;
    }

    /**
     * Same client-mode switch as the RQ2 setter, with the RQ3 keys and the same reqStageTip
     * target.
     */
    public static boolean setMessageRQ3Request(ComponentEvaluator ce) {
        boolean retVal = false;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageRQ3RequestSFDC", "reqStageTip");
        } else {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageRQ3Request", "reqStageTip");
        }
        return retVal;
    }

    /**
     * Same client-mode switch again, with the RQ4 keys, still writing into reqStageTip.
     */
    public static boolean setMessageRQ4Request(ComponentEvaluator ce) {
        boolean retVal = false;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageRQ4RequestSFDC", "reqStageTip");
        } else {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageRQ4Request", "reqStageTip");
        }
        return retVal;

    }

    //NDA Assembly Tooltips
    public static boolean setNDAAssembleTip(ComponentEvaluator ce) {
        // Here the client-mode key takes a .sfdc suffix rather than an SFDC suffix, so a new
        // variant key must follow this naming. The tip goes into assStageTip.
        boolean retVal = false;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().setFieldTip(ce, "NDAAssembleTip.sfdc", "assStageTip");
        } else {
            retVal = MessageManager.getInstance().setFieldTip(ce, "NDAAssembleTip", "assStageTip");
        }
        return retVal;
    }

    public static boolean setMessageRQ5Request(ComponentEvaluator ce) {
        // The second argument matches the key here. The RQ51, RQ6 and RQ7 setters below write
        // their own keys into this same MessageRQ5Request target.
        return MessageManager.getInstance().setFieldTip(ce, "MessageRQ5Request", "MessageRQ5Request");
    }

    public static boolean setMessageRQ51Request(ComponentEvaluator ce) {
        // Same target as setMessageRQ5Request, with the RQ51 text.
        return MessageManager.getInstance().setFieldTip(ce, "MessageRQ51Request", "MessageRQ5Request");
    }


    public static boolean setMessageRQ6Request(ComponentEvaluator ce) {
        return MessageManager.getInstance().setFieldTip(ce, "MessageRQ6Request", "MessageRQ5Request");
    }

    public static boolean setMessageRQ7Request(ComponentEvaluator ce) {
        return MessageManager.getInstance().setFieldTip(ce, "MessageRQ7Request", "MessageRQ5Request");
    }

    public static boolean showMessageRQ8PopUp(ComponentEvaluator ce) {
        // Success pop-up built from a header key and a body key. The boolean is passed through
        // unchanged from showSuccessMessage.
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ8PopUp.header", "MessageRQ8PopUp.body");
    }

    public static boolean showMessageNDAGenTemplate(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageAS2NDA.header", "MessageAS2NDA.body");
    }

    public static boolean showMessageRQ8NDAPopUp(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ8NDAPopUp.header", "MessageRQ8NDAPopUp.body");
    }

    public static boolean showMessageRQ9PopUp(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ9PopUp.header", "MessageRQ9PopUp.body");
    }

    public static boolean showMessageRQNDA9PopUp(ComponentEvaluator ce) {
        // Reuses the RQ9 header and swaps in an NDA-specific body, so changing that header text
        // changes this pop-up too.
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ9PopUp.header", "MessageRQ9NDAPopUp.body");
    }

    public static boolean showMessageRQNDA91PopUp(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ91PopUp.header", "MessageRQ91PopUp.body");
    }

    public static boolean showMessageRQNDA82PopUp(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ82PopUp.header", "MessageRQ82PopUp.body");
    }

    public static boolean showMessageRQ7NDAPopUp(ComponentEvaluator ce) {
        // The RQ9 header again, paired with the RQ7 NDA body.
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ9PopUp.header", "MessageRQ7NDAPopUp.body");
    }

    public static boolean showMessageRQ35NDAPopUp(ComponentEvaluator ce) {
        // Shows exactly the same key pair as showMessageRQ36NDAPopUp, so the two entry points
        // behave identically.
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ3536PopUp.header", "MessageRQ3536PopUp.body");
    }

    public static boolean showMessageRQ36NDAPopUp(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ3536PopUp.header", "MessageRQ3536PopUp.body");
    }

    public static boolean showMessageRQ15NDAPopUp(ComponentEvaluator ce) {
        // Delegates, so this pop-up's body depends on the current action name exactly as in
        // showMessageRQ10PopUp.
        return showMessageRQ10PopUp(ce);
    }

    public static boolean showNDADupWarning(ComponentEvaluator ce) {
        // The result of showWarningMessage is discarded and true is returned even when the bundle
        // lookup throws BaseException. Callers therefore cannot learn from the return value
        // whether the warning was queued.
        try {
            MessageManager.getInstance().showWarningMessage(TATAManager.getBundle(ce), ce.getUser(), "MessageRQNDA31PopUp.header", "MessageRQNDA31PopUp.body");
        } catch (BaseException e) {
            logger.error("Error in MessageHelper.showNDADupWarning" + e.getMessage());
        }
        return true;
    }

    public static boolean showMessageRQ10PopUp(ComponentEvaluator ce) {
        boolean retVal = false;

        // Only the exact action name submitComponent gets the RQ10 body. Any other name, including
        // null, falls to the 10.1 body, because "submitComponent".equals(null) is false.
        String actionName = TATAManager.getActionName(ce);
        if ("submitComponent".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ10PopUp.header", "MessageRQ10PopUp.body");
        } else {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ10PopUp.header", "MessageRQ10.1PopUp.body");
        }

        return retVal;
    }

    public static boolean showMessageRQ19DocUploaded(ComponentEvaluator ce) {
        boolean retVal = false;
        // Same pattern as RQ10: uploadAttachment selects the RQ19 body, and every other action,
        // null included, gets the 19.1 body.
        String actionName = TATAManager.getActionName(ce);
        if ("uploadAttachment".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ19PopUp.header", "MessageRQ19PopUp.body");
        } else {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ19PopUp.header", "MessageRQ19.1PopUp.body");
        }
        return retVal;
    }

    public static boolean showMessageRQ12RequestComplete(ComponentEvaluator ce) {
        // Clears queued SUCCESS messages before adding this one, so a success message left by an
        // earlier step is not shown beside the completion message.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        String body = "MessageRQ12RequestComplete.body";
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            // The suffix is appended to the body key only. For example,
            // "MessageRQ12RequestComplete.body" becomes "MessageRQ12RequestComplete.body.sfdc" in
            // client mode, while the header key stays the same.
            body = body + ".sfdc";
        }
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ12RequestComplete.header", body);
    }

    public static boolean showMessageNDARQ13RequestComplete(ComponentEvaluator ce) {
        // Delegates, so the NDA RQ13 completion shows the RQ12 keys, including the client-mode
        // body suffix and the clearing of success messages.
        return MessageHelper.showMessageRQ12RequestComplete(ce);
    }


    public static boolean showMessageRQ20RequestComplete(ComponentEvaluator ce) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ20RequestComplete.header", "MessageRQ20RequestComplete.body");
    }


    public static boolean showMessageRQ13RequestComplete(ComponentEvaluator ce) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ13RequestComplete.header", "MessageRQ13RequestComplete.body");
    }

    public static boolean showMessageSalesGenTemplate(ComponentEvaluator ce) {
        boolean retVal = false;
        // Queues two messages in order: first an info message whose body depends on client mode,
        // then a success message. The second assignment replaces the info result, so only the
        // success call's result is returned.
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().showInfoMessage(ce, "MessageRQ15Request.header", "MessageRQ15RequestSFDC.body");
        } else {
            retVal = MessageManager.getInstance().showInfoMessage(ce, "MessageRQ15Request.header", "MessageRQ15Request.body");
        }
        retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageSalesRQ16.header", "MessageSalesRQ16.body");
        return retVal;
    }

    public static boolean showMessageSalesSelectTemplates(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ15.1PopUp.header", "MessageRQ15.1PopUp.body");
    }

    public static boolean showMessageRQ14NDARequestComplete(FQNodeEvaluator fe) {
        // Clears success messages, then reports an error through the FQNodeEvaluator overload of
        // showErrorMessage.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showErrorMessage(fe, "MessageRQ14RequestComplete.header", "MessageRQ14RequestComplete.body");
    }

    public static boolean showMessageRQ14RequestComplete(FQNodeEvaluator fe) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showErrorMessage(fe, "MessageRQ14SalesRequestComplete.header", "MessageRQ14SalesRequestComplete.body");
    }

    public static boolean showCofIsNotUploaded(FQNodeEvaluator fe) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        // Passes an empty body, so any text shown comes from the CofIsNotUploaded argument alone.
        return MessageManager.getInstance().showErrorMessage(fe, "CofIsNotUploaded", "");
    }

    public static boolean showErrorCancelMessage(FQNodeEvaluator fe) {
        // Passes an English sentence in the header slot, where most calls pass a key, together
        // with an empty body.
        return MessageManager.getInstance().showErrorMessage(fe, "Record can't be cancelled!", "");
    }

    public static boolean showSuccessCancelMessage(FQNodeEvaluator fe) {
        // Success message for a completed cancel. It is shown without clearing earlier success
        // messages.
        return MessageManager.getInstance().showSuccessMessage(fe, "MessageG3SuccessCancel.header", "MessageG3SuccessCancel.body");
    }

    public static boolean showCancelOnESigWarnMessage(FQNodeEvaluator fe) {
        boolean result = false;
        try {
            // The bundle and the user are resolved inside the try block. A failure in either
            // lookup, or in the warning call, is logged and leaves result at false.
            Bundle bundle = TATAManager.getBundle(fe);
            UserEntity userEntity = fe.getUser();
            result = MessageManager.getInstance().showWarningMessage(bundle, userEntity, "MessageG4CancelOnESigWarn.header", "MessageG4CancelOnESigWarn.body");
        } catch (Exception e) {
            logger.error("Error in MessageHelper.showCancelOnESigWarnMessage" + e.getMessage());
        }
        return result;
    }

    public static boolean showErrorEditAccess(FQNodeEvaluator fe) {
        boolean result = false;
        try {
            // Same guarded lookup as the cancel warnings. On any exception the method returns
            // false.
            Bundle bundle = TATAManager.getBundle(fe);
            UserEntity userEntity = fe.getUser();
            result = MessageManager.getInstance().showWarningMessage(bundle, userEntity, "MessageG5CancelWarn.header", "MessageG5CancelWarn.body");
        } catch (Exception e) {
            logger.error("Error in MessageHelper.showErrorEditAccess" + e.getMessage());
        }
        return result;
    }

    public static boolean showCancelOnCheckOutWarnMessage(FQNodeEvaluator fe) {
        boolean result = false;
        try {
            // Same guarded pattern with the G6 check-out warning keys.
            Bundle bundle = TATAManager.getBundle(fe);
            UserEntity userEntity = fe.getUser();
            result = MessageManager.getInstance().showWarningMessage(bundle, userEntity, "MessageG6CancelOnCheckOutWarn.header", "MessageG6CancelOnCheckOutWarn.body");
        } catch (Exception e) {
            logger.error("Error in MessageHelper.showCancelOnCheckOutWarnMessage" + e.getMessage());
        }
        return result;
    }

    public static boolean showCancelOnApprovalWarnMessage(FQNodeEvaluator fe) {
        boolean result = false;
        try {
            // Same guarded pattern with the G7 approval warning keys.
            Bundle bundle = TATAManager.getBundle(fe);
            UserEntity userEntity = fe.getUser();
            result = MessageManager.getInstance().showWarningMessage(bundle, userEntity, "MessageG7CancelOnApprovalWarn.header", "MessageG7CancelOnApprovalWarn.body");
        } catch (Exception e) {
            logger.error("Error in MessageHelper.MessageG7CancelOnApprovalWarn" + e.getMessage());
        }
        return result;
    }

    public static boolean showErrorAlreadyCancelMessage(FQNodeEvaluator fe) {
        // Another English sentence passed in the header slot with an empty body.
        return MessageManager.getInstance().showErrorMessage(fe, "Record has already been cancelled.", "");
    }

    //FinalCheck --------------------------------------------------------------------------------------------------------
    public static boolean setMessageFC1FinalCheck(ComponentEvaluator ce) {
        // Client mode picks the .sfdc key for the final-check tip. Both branches write into
        // fcStageTip.
        boolean retVal = false;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageFC1FinalCheck.sfdc", "fcStageTip");
        } else {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageFC1FinalCheck", "fcStageTip");
        }
        return retVal;
    }

    public static String messageFC1FinalCheckDefault(ComponentEvaluator ce) {
        // Returns the message text instead of setting a tip. The EMPTY start value is always
        // replaced by one of the branches, so the result is whatever getMessageText gives for the
        // chosen key.
        String retVal = StringUtils.EMPTY;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().getMessageText(ce, "MessageFC1FinalCheck.sfdc");
        } else {
            retVal = MessageManager.getInstance().getMessageText(ce, "MessageFC1FinalCheck");
        }
        return retVal;
    }

    public static String messageFC9FinalCheckDefault(ComponentEvaluator ce) {
        // Same client-mode text lookup, using the FC9 keys.
        String retVal = StringUtils.EMPTY;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().getMessageText(ce, "MessageFC9FinalCheck.sfdc");
        } else {
            retVal = MessageManager.getInstance().getMessageText(ce, "MessageFC9FinalCheck");
        }
        return retVal;
    }
    //For Sales:

    public static boolean setMessageFC1FinalCheckSalesOnSave(ComponentEvaluator ce) {
        // Uses the same keys as setMessageFC1FinalCheck but writes into fc1StageTip instead of
        // fcStageTip.
        boolean retVal = false;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageFC1FinalCheck.sfdc", "fc1StageTip");
        } else {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageFC1FinalCheck", "fc1StageTip");
        }
        return retVal;
    }

    public static boolean setMessageFC9FinalCheckSalesOnSave(ComponentEvaluator ce) {
        // Client-mode switch for FC9 into fcStageTip. setMessageFC9FinalCheck below always writes
        // the non-client key into the same field.
        boolean retVal = false;
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageFC9FinalCheck.sfdc", "fcStageTip");
        } else {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MessageFC9FinalCheck", "fcStageTip");
        }
        return retVal;
    }

    public static boolean showMessageFC3Popup(ComponentEvaluator ce) {
        // Reuses the RQ8 pop-up header with an empty body.
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageRQ8PopUp.header", "");
    }

    public static boolean showMessageFC5Complete(ComponentEvaluator ce) {
        // Clears success messages before reporting the final-check completion.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageFC5Complete.header", "MessageFC5Complete.body");
    }


    public static boolean showMessageFC7Reject(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageFC7Reject.header", "MessageFC7Reject.body");
    }

    public static boolean showAssembleRejectAS53Message(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageAS53Reject.header", "MessageAS53Reject.body");
    }

    public static boolean showAssembleRejectNE54Message(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageNE54Reject.header", "MessageNE54Reject.body");
    }

    public static boolean setMessageFC9FinalCheck(ComponentEvaluator ce) {
        // No client-mode branch here, so the plain FC9 key is used even in client mode.
        return MessageManager.getInstance().setFieldTip(ce, "MessageFC9FinalCheck", "fcStageTip");
    }

    public static String MessageFC10FinalCheckDefault(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageFC10FinalCheck");
    }

    public static String MessageFC13FinalCheckDefault(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageFC13FinalCheck");
    }

    public static String MessageFC14FinalCheckDefault(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageFC14FinalCheck");
    }

    public static boolean setMessageFC13FinalCheckSalesOnSave(ComponentEvaluator ce) {
        // The OnSave variants write FC13 and FC14 into the separate fields srfFCTip13 and
        // srfFCTip14. The plain variants below write both into the single path
        // CSalesData/ReqSRFInfo/srfFCTip, so whichever of those runs last writes that target.
        return MessageManager.getInstance().setFieldTip(ce, "MessageFC13FinalCheck", "srfFCTip13");
    }

    public static boolean setMessageFC14FinalCheckSalesOnSave(ComponentEvaluator ce) {
        return MessageManager.getInstance().setFieldTip(ce, "MessageFC14FinalCheck", "srfFCTip14");
    }

    public static boolean setMessageFC13FinalCheck(ComponentEvaluator ce) {
        // Target given as a slash-separated path rather than a bare field name.
        return MessageManager.getInstance().setFieldTip(ce, "MessageFC13FinalCheck", "CSalesData/ReqSRFInfo/srfFCTip");
    }

    public static boolean setMessageFC14FinalCheck(ComponentEvaluator ce) {
        return MessageManager.getInstance().setFieldTip(ce, "MessageFC14FinalCheck", "CSalesData/ReqSRFInfo/srfFCTip");
    }

    public static boolean showMessageFC11DocUploaded(ComponentEvaluator ce) {
        boolean retVal = false;
        // Two action names are recognised: uploadAttachment and uploadAttachmentToNextEditMode.
        // Any other action shows nothing and returns false.
        String actionName = TATAManager.getActionName(ce);
        if ("uploadAttachment".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageFC11FinalCheck.header", "MessageFC11FinalCheck.body");
        } else if ("uploadAttachmentToNextEditMode".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageFC11FinalCheck.header", "MessageFC11.1FinalCheck.body");
        }
        return retVal;
    }

    public static boolean showMessageFC8Reject(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageFC8Reject.header", "MessageFC8Reject.body");
    }

    public static boolean showMessageAS11Assemble(ComponentEvaluator ce) {
        // Shows the same AS4 key pair as showMessageAS4DocUploaded.
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageAS4DocUploaded.header", "MessageAS4DocUploaded.body");
    }

    public static boolean showMessageAS4DocUploaded(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageAS4DocUploaded.header", "MessageAS4DocUploaded.body");
    }

    public static String showDefaultNE1Message(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageNE1Negotiate");
    }

    public static boolean setNE1SalesMessageOnSave(ComponentEvaluator ce) {
        return MessageManager.getInstance().setFieldTip(ce, "MessageNE1Negotiate", "negotiateStageTip");
    }

    public static String showDefaultNE6Message(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageNE6Negotiate");
    }

    public static String defaultMessageEX38(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageEX38");
    }

    public static boolean showMessageNE7DocUploaded(ComponentEvaluator ce) {
        // Combines the AS4 upload header with the NE7 body.
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageAS4DocUploaded.header", "MessageNE7DocUploaded.body");
    }

    public static boolean showTestMessage(ComponentEvaluator ce) {
        // Passes Test for both the header argument and the body argument.
        return MessageManager.getInstance().showSuccessMessage(ce, "Test", "Test");
    }

    //AssembleTooltips

    public static String showDefaultAS1Assemble(ComponentEvaluator ce) {
        // Text lookup only. It sets no tip and shows no message.
        return MessageManager.getInstance().getMessageText(ce, "MessageAS1Assemble");
    }

    public static boolean setAS1SalesOnsave(ComponentEvaluator ce) {
        return MessageManager.getInstance().setFieldTip(ce, "MessageAS1Assemble", "assembleStageTip");
    }

    public static String setDefaultNdaDupTip(ComponentEvaluator ce) {
        // Despite the set prefix, this and the similar getters below only return message text and
        // change nothing.
        return MessageManager.getInstance().getMessageText(ce, "NdaDupTipDefault");
    }

    public static String setDefaultNdaSfdcDupTip(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "NdaSfdcDupTipDefault");
    }

    public static String setMess32Default(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "mess32Default");
    }

    public static String setMess33Default(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "mess33Default");
    }

    public static boolean setMess32OnSave(ComponentEvaluator ce) {
        // Pairs with setMess32Default: the getter reads the mess32Default text, and this writes
        // the same key as a tip into field message32.
        return MessageManager.getInstance().setFieldTip(ce, "mess32Default", "message32");
    }

    public static boolean setMess33OnSave(ComponentEvaluator ce) {
        return MessageManager.getInstance().setFieldTip(ce, "mess33Default", "message33");
    }

    public static boolean setMess42OnSave(ComponentEvaluator ce) {
        // Writes the mess42Default key into messageex42, matching the text returned by
        // setMess42Default.
        return MessageManager.getInstance().setFieldTip(ce, "mess42Default", "messageex42");
    }

    public static String setMess42Default(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "mess42Default");
    }

    public static String setDupCustomerNameDefault(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "DupCustomerNameDefault");
    }


    public static String setSigPageTipDefault(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "SigPageTip");
    }

    public static String setMessageRQ17Default(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageRQ17Request");
    }

    public static String setMessageEX17Default(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageEX17");
    }

    public static boolean setErrorMessageESignYes(BundleProxy bundleProxy, UserProxy user) {
        // Clears success messages, then unwraps both proxies with getTargetRef and casts them. A
        // target of another type raises ClassCastException.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        UserEntity userEntity = (UserEntity) user.getTargetRef();
        return MessageManager.getInstance().showErrorMessage(bundle, userEntity, "MessageOnComplExecUseESignYes.header", "MessageOnComplExecUseESignYes.body");
    }

    public static void setErrorMessageESignNo(BundleProxy bundleProxy, UserProxy user) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        // Unlike the sibling ESign methods, this one builds its message by hand and returns
        // nothing.
        Bundle b = (Bundle) bundleProxy.getTargetRef();
        // Looks up the ReqAttachment entry of the bundle definition and casts it to FQNode.
        // TATAManager.getAttUpload turns it into the text placed in the link's href.
        FQNode attComp = (FQNode) b.getBundleDefinition().get("ReqAttachment");
        String attUlActn = TATAManager.getAttUpload(attComp);
        // Builds an inline-styled anchor whose visible text is click here.
        String editComponentLink = "<a href=\"" + attUlActn + "\" " + "style='color: blue; text-decoration: underline; font-weight : bold'>" + "click here</a>";
        // Only the title comes from LocaleUtil. The body is fixed English HTML around the link,
        // starting with a line-break tag.
        String title = LocaleUtil.getString("MessageOnComplExecUseESignNo.header");
        String body = "</br>Please " + editComponentLink +
                " to go to the <b>Attachments</b> page, choose the file and select the <b>Category</b> "
                + "\"Signed Contract\".";
        // The same localized title fills both title arguments, and the bundle is passed last.
        PSManager.getServiceAPI().showCustomMessage(MsgTypeEnum.ERROR,
                title,
                title,
                body, b);
    }

    public static boolean showContractNotGenerated(FQNodeEvaluator fe) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        // Pairs the RQ13 completion header with the contract-not-generated body.
        // showErrorvValidateAssembleExit shows the same pair without clearing success messages
        // first.
        return MessageManager.getInstance().showErrorMessage(fe, "MessageRQ13RequestComplete.header", "SalesAssembleContractNotGenerated.body");
    }

    public static void showInfoMessageAssignToMe(ComponentEvaluator ce) {
        // Goes through BackwardCompatibilityAPI.showCustomMessageAtTheNextStage instead of
        // MessageManager. It passes the MessageAssignToMe name together with fixed English title
        // and body text.
        BackwardCompatibilityAPI.showCustomMessageAtTheNextStage(MsgTypeEnum.SUCCESS, "MessageAssignToMe", "You are now the assigned attorney for this record.", "<br>An e-mail notification has been sent to the Requester. To access the record, click <b>Open</b> for the applicable record in My Open Tasks.");
    }

    public static boolean showSelectTempInfoMessage(ComponentEvaluator ce) throws BaseException {
        // Declares BaseException because PSManager.getBundle can throw it. Unlike the guarded
        // warning methods, the exception reaches the caller here.
        return MessageManager.getInstance().showInfoMessage(PSManager.getBundle(ce), ce.getUser(), "selectTemplatesNDA.header", "selectTemplatesNDA.body");

    }

    public static boolean showMessageSalesRequestSelectTemplates(ComponentEvaluator ce) throws BaseException {
        return MessageManager.getInstance().showInfoMessage(PSManager.getBundle(ce), ce.getUser(), "selectTemplatesSales.header", "selectTemplatesSales.body");
    }

    public static boolean showMessageRQ17Sales(ComponentEvaluator ce) {
        boolean retVal = false;
        String header = "MessageRQ17Sales.header";
        // ce.getValue must not return null here, since toString is called on it before any check.
        String stage = ce.getValue("bundle/activeTaskName").toString();
        // Matched without regard to case, so a task named final check also switches to the FC
        // header.
        if ("Final Check".equalsIgnoreCase(stage)) {
            header = "MessageRQ17SalesFC.header";
        }
        String actionName = TATAManager.getActionName(ce);
        // Only the requestAttachmentUpload action shows a message. Any other action returns false
        // with nothing queued.
        if ("requestAttachmentUpload".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, header, "MessageRQ17Sales.body");
        }
        return retVal;
    }

    public static boolean showInfoMessageOnsaveAttRequest(ComponentEvaluator ce) {
        // Same header as the 11.1 variant below; the two differ only in the body key.
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageOnsaveAttRequest.header", "MessageOnsaveAttRequest.body");
    }

    public static boolean showInfoMessage11dot1OnsaveAttRequest(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageOnsaveAttRequest.header", "Message11dot1OnsaveAttRequest.body");
    }

    public static boolean showInfoMessageOnsaveAttAssemble(ComponentEvaluator ce) {
        boolean retVal = false;

        // uploadAttachment pairs the assemble header with the MessageOnsaveAttRequest.body1 key.
        // uploadAttachmentToNextEditMode uses MessageOnsaveAttAssemble.body2. Any other action
        // returns false.
        String actionName = TATAManager.getActionName(ce);
        if ("uploadAttachment".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageOnsaveAttAssemble.header", "MessageOnsaveAttRequest.body1");
        } else if ("uploadAttachmentToNextEditMode".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageOnsaveAttAssemble.header", "MessageOnsaveAttAssemble.body2");
        }
        return retVal;
    }

    public static boolean showInfoMessageOnsaveAttNegotiate(ComponentEvaluator ce) {
        boolean retVal = false;
        // Unlike the assemble variant, the save and next actions each get their own header and
        // body. Any other action returns false.
        String actionName = TATAManager.getActionName(ce);
        if ("uploadAttachment".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageOnsaveAttNegotiateSave.header", "MessageOnsaveAttNegotiateSave.body");
        } else if ("uploadAttachmentToNextEditMode".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageOnsaveAttNegotiateNext.header", "MessageOnsaveAttNegotiateNext.body");
        }
        return retVal;
    }

    public static boolean showMessageOnAssembleComplete(ComponentEvaluator ce) {
        // Clears success messages before the assemble completion message.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageAssembleComplete.header", "MessageAssembleComplete.body");
    }

    public static boolean showWarningDupNda(ComponentEvaluator ce) {
        boolean retVal = false;
        try {
            // On BaseException this returns false. showAlertDuplicateThirdParty returns true in
            // the same case.
            retVal = MessageManager.getInstance().showWarningMessage(TATAManager.getBundle(ce), ce.getUser(), "messageRQ1Sales.header", "messageRQ1Sales.body");
        } catch (BaseException e) {
            logger.error("Error in MessageHelper.showWarningDupNda" + e.getMessage());
        }
        return retVal;
    }

    public static boolean showInfoMessageOnsaveAttExecute(ComponentEvaluator ce) {
        // Clears success messages before the execute attachment message.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageOnsaveAttExecute.header", "MessageOnsaveAttExecute.body");
    }

    public static boolean showErrorMessageComplExecESigYes(BundleProxy bundleProxy, UserProxy user) {
        // Unlike setErrorMessageESignYes, no success messages are cleared before this error is
        // shown.
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        UserEntity userEntity = (UserEntity) user.getTargetRef();
        return MessageManager.getInstance().showErrorMessage(bundle, userEntity, "MessageComplExecESigYes.header", "MessageComplExecESigYes.body");
    }

    public static boolean showErrorAssembleNDAGenPackage(FQNodeEvaluator fe) {
        boolean retVal = false;
        try {
            // Every step, including the proxy lookup and cast, sits inside the try. Any failure is
            // logged and false is returned. On success the error call's own result is returned
            // from inside the try.
            TATAManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
            BundleProxy bp = TATAManager.getBundleProxy(fe);
            Bundle bundle = (Bundle) bp.getTargetRef();
            return MessageManager.getInstance().showErrorMessage(bundle, fe.getUser(), "MessageRQ13RequestComplete.header", "MessageAS7StageValidation.body");
        } catch (Exception e) {
            logger.error("Error in MessageHelper.showErrorAssembleGenPackage" + e.getMessage());
        }
        return retVal;
    }

    public static boolean showErrorAssembleNDAAsAttorney(FQNodeEvaluator fe) {
        boolean retVal = false;
        // The proxy lookup and cast run before the try, so their exceptions reach the caller. Only
        // the showErrorMessage call is guarded.
        BundleProxy bp = TATAManager.getBundleProxy(fe);
        Bundle bundle = (Bundle) bp.getTargetRef();
        try {
            return MessageManager.getInstance().showErrorMessage(bundle, fe.getUser(), "MessageNDAAssignedAttorney.header", "MessageNDAAssignedAttorney.body");
        } catch (Exception e) {
            logger.error("Error in MessageHelper.showErrorAssembleGenPackage" + e.getMessage());
        }
        return retVal;
    }

    public static boolean showErrorMessageComplExecNoContract(BundleProxy bundleProxy, UserProxy user) {
        // No success messages are cleared before this error.
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        UserEntity userEntity = (UserEntity) user.getTargetRef();
        return MessageManager.getInstance().showErrorMessage(bundle, userEntity, "MessageComplExecNoContract.header", "MessageComplExecNoContract.body");
    }

    public static boolean showInfoMessageAssembleRejection(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "AssembleRejectionMsg.header", "AssembleRejectionMsg.body");
    }

    public static boolean showInfoMessageExecuteRejection(ComponentEvaluator ce) {
        // In client mode this shows the same pair as showInfoMessageExecuteRejectionInternClient.
        // Otherwise it shows the plain execute rejection pair.
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            return MessageManager.getInstance().showSuccessMessage(ce, "ExecuteRejectionInternatMsg.header", "ExecuteRejectionInternatMsgClient.body");
        } else {
            return MessageManager.getInstance().showSuccessMessage(ce, "ExecuteRejectionMsg.header", "ExecuteRejectionMsg.body");
        }
    }

    public static boolean showInfoMessageExecuteRejectionInternClient(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "ExecuteRejectionInternatMsg.header", "ExecuteRejectionInternatMsgClient.body");
    }

    public static boolean showInfoMessageExecuteRejectionIntern(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "ExecuteRejectionInternatMsg.header", "ExecuteRejectionInternatMsg.body");
    }

    public static boolean showInfoMessageOnSaveAttSalSup(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageOnSaveAttSalSup.header", "MessageOnSaveAttSalSup.body");
    }

    public static boolean showInfoMessageOnSaveAttNotSalSup(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageOnSaveAttNotSalSup.header", "MessageOnSaveAttNotSalSup.body");
    }

    public static boolean setNegotiateTip(ComponentEvaluator ce) {
        // Fixed key written into negStageTip, with no client-mode branch.
        return MessageManager.getInstance().setFieldTip(ce, "MessageNE30Negotiate", "negStageTip");
    }

    public static boolean setMessageEX4(ComponentEvaluator ce) {
        return MessageManager.getInstance().setFieldTip(ce, "MessageSalesEX4", "message46");
    }

    public static boolean setMessageEX4FromATT(ComponentEvaluator ce) throws BaseException {
        // Builds the target path from the module name. For a module named CSalesData the tip goes
        // to CSalesData/ReqSignature/message46. setMessageEX4 writes the same key to the bare
        // field message46.
        String moduleName = PSManager.getBundle(ce).getBundleDefinition().getModuleDefinition().getName();
        return MessageManager.getInstance().setFieldTip(ce, "MessageSalesEX4", moduleName + "/ReqSignature/message46");
    }

    public static boolean showCompleteStageMessage(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "NegotaiteCompleteStageSuccess.header", "NegotaiteCompleteStageSuccess.body");
    }

    public static boolean showExecuteActivateMessage(ComponentEvaluator ce) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        // Clears success messages before showing the activation message.
        return MessageManager.getInstance().showSuccessMessage(ce, "MsgEX6.1ActivateExecuteNda.header", "MsgEX6.1ActivateExecuteNda.body");
    }

    public static boolean showMsgSaveESignExec(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MsgSaveExecESignYes.header", "MsgSaveExecESignYes.body");
    }

    public static boolean showMsgSaveESignNoExec(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MsgSaveESignNoExec.header", "MsgSaveESignNoExec.body");
    }

    public static boolean showMsgSaveESignNoExecSFDC(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MsgSaveESignNoExecSFDC.header", "MsgSaveESignNoExecSFDC.body");
    }

    public static boolean showAlertDuplicateThirdParty(ComponentEvaluator ce) {
        try {
            // Returns the warning result on success, but true if the bundle lookup throws
            // BaseException. The logged text reuses the showNDADupWarning name.
            return MessageManager.getInstance().showWarningMessage(TATAManager.getBundle(ce), ce.getUser(), "MessageRQ1Warning.header", "MessageRQ1Warning.body");
        } catch (BaseException e) {
            logger.error("Error in MessageHelper.showNDADupWarning" + e.getMessage());
        }
        return true;
    }

    public static boolean showInfoMsgCancelESign(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MsgSaveCancelESignCLM.header", "MsgSaveCancelESignCLM.body");
    }

    public static boolean setMsgEX41TipCancelESign(ComponentEvaluator ce) {
        boolean retVal = false;
        // Only the exact business object name CSalesBO gets the sales key. Any other name,
        // including null, gets the general key. Both write into message46.
        if ("CSalesBO".equals(PSManager.getBOName(ce))) {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MsgSalesEX41TipCancelESign", "message46");
        } else {
            retVal = MessageManager.getInstance().setFieldTip(ce, "MsgEX41TipCancelESign", "message46");
        }
        return retVal;
    }

    public static boolean showInfoMsgComplExecSignContrCLM(BundleProxy bundleProxy, UserProxy user) {
        // The CLM and SFDC variants are chosen by the caller, not by client mode. Both clear
        // success messages first.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        UserEntity userEntity = (UserEntity) user.getTargetRef();
        return MessageManager.getInstance().showSuccessMessage(bundle, userEntity, "MsgComplExecSignContrCLM.header", "MsgComplExecSignContrCLM.body");
    }

    public static boolean showInfoMsgComplExecSignContrSFDC(BundleProxy bundleProxy, UserProxy user) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        UserEntity userEntity = (UserEntity) user.getTargetRef();
        return MessageManager.getInstance().showSuccessMessage(bundle, userEntity, "MsgComplExecSignContrSFDC.header", "MsgComplExecSignContrSFDC.body");
    }

    public static boolean showInfoLaunchDocusingStSentCLM(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MsgLaunchDocusingStSentCLM.header", "MsgLaunchDocusingStSentCLM.body");
    }

    public static boolean showInfoLaunchDocusingStSentSFDC(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MsgLaunchDocusingStSentSFDC.header", "MsgLaunchDocusingStSentSFDC.body");
    }

    public static boolean showCompleteNegotiateEmailMessage(ComponentEvaluator ce) {
        // Clears success messages before the negotiate completion message.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showSuccessMessage(ce, "MsgCompleteNegotiateNDA.header", "MsgCompleteNegotiateNDA.body");
    }

    public static boolean showMessageAssembleCompletionMsg(ComponentEvaluator ce) {
        // Clears success messages through TATAManager's service API rather than PSManager's.
        TATAManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageAS5CompleteStage.header", "MessageAS5CompleteStage.body");
    }

    public static boolean showInfoMessageOnSaveAttNegotiateSales(ComponentEvaluator ce) {
        boolean retVal = false;
        // uploadAttachment and uploadAttachmentToNextEditMode each get a distinct NE7 header and
        // body. Other actions return false.
        String actionName = TATAManager.getActionName(ce);
        if ("uploadAttachment".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageNE7DocUploadedSave.header", "MessageNE7DocUploadedSave.body");
        } else if ("uploadAttachmentToNextEditMode".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageNE7DocUploadedNext.header", "MessageNE7DocUploadedNext.body");
        }
        return retVal;
    }

    public static boolean showMessageAS4OnSaveDocUploaded(ComponentEvaluator ce) {
        boolean retVal = false;
        // Same two-action split, with the AS4 save and next keys.
        String actionName = TATAManager.getActionName(ce);
        if ("uploadAttachment".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageAS4DocUploadedSave.header", "MessageAS4DocUploadedSave.body");
        } else if ("uploadAttachmentToNextEditMode".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageAS4DocUploadedNext.header", "MessageAS4DocUploadedNext.body");
        }
        return retVal;
    }

    public static boolean showErrorMessageSalesAssignedAttorney(FQNodeEvaluator fe) {
        // Clears success messages, then reports the assigned-attorney error through the evaluator
        // overload.
        TATAManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showErrorMessage(fe, "MessageSalesAssignedAttorney.header", "MessageSalesAssignedAttorney.body");
    }

    public static boolean showMessageSaveLegalAS11Assemble(ComponentEvaluator ce) {
        boolean retVal = false;
        // Action names here are submitComponent and submitToNextEditMode rather than the upload
        // names. Any other action returns false.
        String actionName = TATAManager.getActionName(ce);
        if ("submitComponent".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageSaveLegalAS11AssembleSave.header", "MessageSaveLegalAS11AssembleSave.body");
        } else if ("submitToNextEditMode".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageSaveLegalAS11AssembleNext.header", "MessageSaveLegalAS11AssembleNext.body");
        }
        return retVal;
    }

    public static boolean setExecuteSuccessDSTipDefault(ComponentEvaluator ce) {
        // Client mode chooses the SFDC key, otherwise the CLM key. Both are written into
        // executeDSTipPos.
        boolean isClientMode = RequestStateHolder.isClientMode();
        if (isClientMode) {
            return MessageManager.getInstance().setFieldTip(ce, "MessageTipEX44SuccessDSTipDefaultSFDC", "executeDSTipPos");
        } else {
            return MessageManager.getInstance().setFieldTip(ce, "MessageTipEX44SuccessDSTipDefaultCLM", "executeDSTipPos");
        }
    }

    public static boolean setExecuteErrorDSCanNotBeSent(ComponentEvaluator ce) {
        return MessageManager.getInstance().showErrorMessage(ce, "MessageEX44ErrorDSTipDefault.header", "MessageEX44ErrorDSTipDefault.body");
    }

    public static boolean setExecuteErrorGetSFDCDocAttachments(ComponentEvaluator ce) {
        // English text in the header slot with an empty body, like the cancel errors.
        return MessageManager.getInstance().showErrorMessage(ce, "An Opportunity is not associated with this record.", "");
    }

    public static boolean setExecuteErrorSFDCShowEmptyAttMessage(ComponentEvaluator ce) {
        return MessageManager.getInstance().showErrorMessage(ce, "No documents found.", "");
    }

    public static boolean showErrorDuringClientSync(FQNodeEvaluator fe) {
        // Error pair for a failed client sync, shown without clearing success messages.
        return MessageManager.getInstance().showErrorMessage(fe, "SyncClientError.title", "SyncClientError.body");
    }

    public static boolean showErrorvValidateAssembleExit(FQNodeEvaluator fe) {
        return MessageManager.getInstance().showErrorMessage(fe, "MessageRQ13RequestComplete.header", "SalesAssembleContractNotGenerated.body");
    }

    public static boolean showInfoBackToPrevStageMessage(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageBackToPrevStageMessage.header", "MessageBackToPrevStageMessage.body");
    }

    public static boolean showInfoCompleteExecuteMessage(ComponentEvaluator ce) {
        // Uses showInfoMessage, so this appears as an info message rather than a success message.
        return MessageManager.getInstance().showInfoMessage(ce, "MessageCompleteExecuteMessage.header", "MessageCompleteExecuteMessage.body");
    }

    public static boolean showInfoActivateAssembleMessage(ComponentEvaluator ce) {
        return MessageManager.getInstance().showInfoMessage(ce, "MessageActivateAssembleMessage.header", "MessageActivateAssembleMessage.body");
    }

    public static String messageTipSetDocumentStatus(ComponentEvaluator ce) {
        return MessageManager.getInstance().getMessageText(ce, "MessageTipSetDocumentStatus");
    }

    public static boolean showErrorValidateVPApprover(FQNodeEvaluator fe) {
        // Overloaded: this version takes an evaluator, and the next takes a bundle proxy and a
        // user proxy. Both clear success messages and show account.formError with the VP approver
        // body.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageManager.getInstance().showErrorMessage(fe, "account.formError", "MessageErrorValidateVPApprover.body");
    }

    public static boolean showErrorValidateVPApprover(BundleProxy bundleProxy, UserProxy user) {
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        UserEntity userEntity = (UserEntity) user.getTargetRef();
        return MessageManager.getInstance().showErrorMessage(bundle, userEntity, "account.formError", "MessageErrorValidateVPApprover.body");
    }

    public static boolean showErrorValidateDOPLevelApprover(BundleProxy bundleProxy, UserProxy user) {
        // Same proxy unwrapping as the VP overload, with the DOP level approver body.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        UserEntity userEntity = (UserEntity) user.getTargetRef();
        return MessageManager.getInstance().showErrorMessage(bundle, userEntity, "account.formError", "MessageErrorValidateDOPLevelApprover.body");
    }

    public static boolean showErrorValidateDOPFinanceApprover(BundleProxy bundleProxy, UserProxy user) {
        // Same proxy unwrapping, with the DOP finance approver body.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        UserEntity userEntity = (UserEntity) user.getTargetRef();
        return MessageManager.getInstance().showErrorMessage(bundle, userEntity, "account.formError", "MessageErrorValidateDOPFinanceApprover.body");
    }

    public static boolean showEX55RejExecSuccessMsg(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageEX55RejectSuccess.header", "MessageEX55RejectSuccess.body");
    }

    public static boolean showEX56RejExecSuccessMsg(ComponentEvaluator ce) {
        return MessageManager.getInstance().showSuccessMessage(ce, "MessageEX56RejectSuccess.header", "MessageEX56RejectSuccess.body");
    }

    public static boolean showFC1516SaveOrNextSuccessSRFPage(ComponentEvaluator ce) {
        boolean retVal = false;
        // submitComponent selects the FC15 body. Every other action, null included, gets the FC16
        // body under the same FC15 header.
        String actionName = TATAManager.getActionName(ce);
        if ("submitComponent".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageFC15SaveNextSuccessSRF.header", "MessageFC15SaveNextSuccessSRF.body");
        } else {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageFC15SaveNextSuccessSRF.header", "MessageFC16SaveNextSuccessSRF.body");
        }
        return retVal;
    }

    public static boolean showFC1718SaveOrNextSuccessSummary(ComponentEvaluator ce) {
        boolean retVal = false;

        // Clears success messages before either summary message is chosen.
        PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        String actionName = TATAManager.getActionName(ce);
        if ("submitComponent".equals(actionName)) {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageFC17SaveNextSuccessSummary.header", "MessageFC17SaveNextSuccessSummary.body");
        } else {
            retVal = MessageManager.getInstance().showSuccessMessage(ce, "MessageFC17SaveNextSuccessSummary.header", "MessageFC18SaveNextSuccessSummary.body");
        }
        return retVal;
    }

    /**
     * Returns true when no ad hoc approval node is pending without an answer, including when the
     * node list is empty. Otherwise it shows an error for the first such node and returns false.
     */
    public static boolean doValidateAdHocApproval(BundleProxy bp) {
        boolean result = true;
        try {
            // Header and body keys are built from one base name, giving
            // MessageAdHocApprovalValidation.header and MessageAdHocApprovalValidation.body.
            final String adHocPropName = "MessageAdHocApprovalValidation";
            final String adHocPropNameHeader = adHocPropName + ".header";
            final String adHocPropNameBody = adHocPropName + ".body";
            // The user comes from RequestStateHolder rather than from a parameter. The evaluator
            // is built over the bundle resolved from the proxy.
            UserEntity ue = RequestStateHolder.getUserEntity();
            ComponentEvaluatorExt ce = new ComponentEvaluatorExt(PSManager.getBundle(bp), ue);
            final ComponentEvaluator[] adHocNodes = ce.getNodes("bundle/ReqAdHocApproval");
            for (ComponentEvaluator adHocNode : adHocNodes) {
                // Concatenating with an empty string turns a null parameter into the text "null",
                // so an unset value compares as "null" instead of throwing.
                String status = adHocNode.getParameterValueObject("status") + "";
                String radioButtonValue = adHocNode.getParameterValueObject("isApproved") + "";
                // A node counts as unanswered when status is exactly pending and isApproved is
                // empty or unset. For example, status pending with isApproved null gives "null"
                // and matches. Status pending with isApproved true does not match.
                if ("pending".equals(status) && (radioButtonValue.isEmpty() || "null".equals(radioButtonValue))) {
                    String adHocEditLink = TATAManager.getEditComponentLink(adHocNode);
                    // In a MessageFormat pattern a doubled single quote yields one quote. With an
                    // edit link /edit this gives <a href="/edit" style='color: blue'>Click
                    // here</a>.
                    String adHocHtmlLink = MessageFormat.format("<a href=\"{0}\" style=''color: blue''>Click here</a>", adHocEditLink);
                    String header = LocaleUtil.getString(adHocPropNameHeader);
                    String body = LocaleUtil.getString(adHocPropNameBody);
                    // An empty body, or one equal to its own key, is treated as an unset property.
                    // The method returns false at once without showing any message.
                    if (StringUtils.isEmpty(body) || body.equals(adHocPropNameBody)) {
                        logger.error(adHocPropNameBody + " property isn't set. Validation failed");
                        return false;
                    }
                    // The localized body is itself used as a MessageFormat pattern, with {0}
                    // replaced by the link. Single quotes and braces in the property text
                    // therefore follow MessageFormat rules.
                    body = MessageFormat.format(body, adHocHtmlLink);
                    // Uses LinkUtils' service API and the four-argument showCustomMessage, with
                    // the header in both title slots.
                    LinkUtils.getServiceAPI().showCustomMessage(MsgTypeEnum.ERROR, header, header, body);
                    result = false;
                    // Stops at the first match, so at most one error message is added per call.
                    break;
                }
            }
        } catch (Exception e) {
            // The exception is logged with its stack trace. result is then returned as it stands,
            // which is true if no pending node had been reported yet.
            logger.error("An exception occured during Ad Hoc Approval validation process", e);
        }

        return result;
    }


}
