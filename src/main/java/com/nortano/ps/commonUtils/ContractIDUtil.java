/*
 * Derives a numeric contract ID for a workflow bundle in one of two ways: from the bundle's
 * tracking number minus a configurable offset, divided by ten, or from a database count of earlier
 * workflows of the same bundle type plus one. The two static methods are independent; the first
 * reads and keeps the offset in a shared static field, and the second borrows a connection from
 * DBFacade and returns it in a finally block.
 */
package com.nortano.ps.commonUtils;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.persistence.DBFacade;
import com.nortano.persistence.DBFailureException;
import com.nortano.ps.util.UtilProperties;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class ContractIDUtil {

    private static Logger logger = Logger.getLogger(ContractIDUtil.class);
    /**
     * Zero means not loaded yet, so a missing, blank, unparsable or "0" property makes every call
     * read the property again; being public and static, any class can also overwrite it.
     */
    public static int trackingNumberOffset = 0;

    /**
     * Given a component evaluator, return the appropriately offseted tracking number.
     * <br>
     *
     * @param ev
     * @return Returns the appropriately offseted tracking number.
     */
    public static int calcContractIDFromTrackingNumber(ComponentEvaluator ev) {
        BundleProxy bp = ev.getBundleProxy();
        Bundle b = (Bundle) bp.getTargetRef();
        int bundleID = b.getTrackingNumber();
        if (trackingNumberOffset == 0) {

            String temp = UtilProperties.getProp(PSConstants.PROP_customContractIdOffset);
            if (temp != null && !"".equalsIgnoreCase(temp)) {
                try {
                    trackingNumberOffset = Integer.parseInt(temp);
                } catch (Exception e) {
                    logger.warn("Issue parsing property custom.contractid.trackingnumber.offset", e);
                }
            }
        }
        // Integer division drops the remainder before Math.round sees it: tracking number 1059
        // with offset 7 gives 1052 / 10 = 105.
        return Math.round((bundleID - trackingNumberOffset) / 10);
    }

    /**
     * Calculates the contract id from the db.
     *
     * @param ue         User Entity
     * @param bundleType Contract category
     * @return Contract id
     */
    public static int calcContractIDFromDB(UserEntity ue, String bundleType, String curWorkflowID) {
        int workflowid = 0;
        // A negative or non-numeric workflow ID returns 0 before any database work.
        try {
            workflowid = Integer.parseInt(curWorkflowID);
            if (workflowid < 0) {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }

        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement selectFromDB = null;
        int currentSeq = 0;
        int newSeq = 0;
        try {

            conn = DBFacade.getDBConnection(ue);
            // Wrapping in % makes LIKE a case-insensitive substring match, so type "lease" also
            // counts rows typed "SUBLEASE"; a null bundleType throws inside the try and ends with
            // 0.
            String bundleTypePattern = "%" + bundleType.trim().toUpperCase() + "%";
            String queryString = "SELECT COUNT(workflowid) AS currentCount FROM workflow WHERE UPPER(bundletype) LIKE ? and (bundlecategory='M' or bundlecategory is null) and workflowid < ?";

            if (logger.isDebugEnabled()) {
                logger.debug("Executing query: " + queryString);
            }
            selectFromDB = conn.prepareStatement(queryString);
            selectFromDB.setString(1, bundleTypePattern);
            selectFromDB.setInt(2, workflowid);
            rs = selectFromDB.executeQuery();

            // Counting only matching rows with a lower workflow ID gives a sequence number: three
            // earlier matching workflows yield 4.
            if (rs.next()) {
                currentSeq = rs.getInt("currentCount");
                newSeq = currentSeq + 1;
                if (logger.isDebugEnabled()) {
                    logger.debug("GenUtils.getNextContractID() - Current sequence:" + currentSeq + " New sequence:" + newSeq);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    DBFacade.closeResultSet(ue, rs);
                if (selectFromDB != null)
                    DBFacade.closePreparedStatement(ue, selectFromDB);
                if (conn != null)
                    DBFacade.freeDBConnection(ue, conn);
            } catch (DBFailureException dbEx) {
                dbEx.printStackTrace();
            }
        }
        return newSeq;
    }
}
