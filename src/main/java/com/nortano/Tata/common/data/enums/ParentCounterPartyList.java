/*
 * Lists candidate parent counterparties into the PaginatedTable that the evaluator supplies.
 * evalReturnObject writes a four-column header and scans every bundle in the user's counterparty
 * bundle map. For each bundle it copies fields into instance fields, filters them by the search
 * text, and calls populateTable, which decides from those fields whether to add a row. Since these
 * fields carry state between the two methods, an instance must serve one evaluation at a time;
 * counter is reset on each call and becomes the table's total.
 */
package com.nortano.Tata.common.data.enums;

import com.nortano.Tata.TataConstants;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.PaginatedTable;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ParentCounterPartyList extends AbstractJavaReturnObjectMCPExpression {

    public static Logger logger = Logger.getLogger(ParentCounterPartyList.class);
    String m_status = "";
    String m_contractType = "";
    String m_name = "";
    String m_vendorNumber = "";
    String m_country = "";
    String m_trackingNumber = "";
    String m_defPath = "";
    String m_currentPartyName = "";
    String m_counterpartyName = "";
    String m_primaryEntityName = "";
    String m_currentPartyIsParentFlag = "";
    String m_isParentCompany = "";
    PaginatedTable m_table = null;

    int counter = 0;


    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {

        ComponentEvaluator ev = (ComponentEvaluator) eval;
        m_table = (PaginatedTable) eval.getExtraVariables().get(TataConstants.TABLE);
        // Reset because the field survives between evaluations; otherwise the total would
        // accumulate.
        counter = 0;
        int page = (Integer) eval.getExtraVariables().get(TataConstants.PAGE_NUMBER);
        int numOfRecords = (Integer) eval.getExtraVariables().get(TataConstants.NUMBER_OF_RECORDS);
        // A missing search text throws on trim; the uppercase copy lets the contains checks below
        // ignore case.
        String searchCriteria = ((String) eval.getExtraVariables().get(TataConstants.SEARCH_CRITERIA)).trim().toUpperCase();
        m_table.init(4, 1);
        List<String> headerRow = new ArrayList<String>(4);

        headerRow.add("Record #");
        headerRow.add("Name");
        headerRow.add("SAP Vendor Number");
        headerRow.add("Country");
        m_table.setHeaderRow(headerRow);

        UserEntity uEntity = eval.getUser();
        BundleMap bm = uEntity.getBundleMap("NikeCounterpartyBO");

        Iterator<Bundle> mIt = bm.values().iterator();
        // An absent name becomes "null", and populateTable compares against that text.
        m_currentPartyName = (ev.getParameterValueObject("name") + "").trim();
        // If this flag is "yes" in any case, populateTable rejects every bundle, so a party marked
        // as a parent gets an empty list.
        m_currentPartyIsParentFlag = (ev.getParameterValueObject("isParentCompany") + "").trim();
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving parent counterparty list for current party:" + m_currentPartyName);
        }
        while (mIt.hasNext()) {
            Bundle b = mIt.next();
            m_status = b.getInfoValueObject("status") + "";
            // Trimmed so that both the search and the exclusion of the current party ignore
            // surrounding spaces.
            m_counterpartyName = (b.getInfoValueObject("name") + "").trim();

            m_vendorNumber = b.getInfoValueObject("vendorNumber") + "";
            // Requires every bundle to return a non-null country, since toString is called on it.
            m_country = b.get("country").toString();
            m_trackingNumber = b.getInfoValueObject("trackingNumber") + "";
            // A missing flag becomes "null", which is not "no", so such bundles remain eligible.
            m_isParentCompany = b.getInfoValueObject("isParentCompany") + "";

            List<String> row = new ArrayList<String>(4);

            // "*" lists every counterparty; otherwise any searchable column must contain the criteria
            if (searchCriteria.equalsIgnoreCase("*")) {
                populateTable(row, b);
            } else {
                // Matches on name, vendor number, country or tracking number; for example, "12"
                // matches any bundle whose vendor or tracking number contains "12".
                if (m_counterpartyName.toUpperCase().trim().contains(searchCriteria) ||
                        m_vendorNumber.toUpperCase().trim().contains(searchCriteria) ||
                        m_country.toUpperCase().trim().contains(searchCriteria) ||
                        m_trackingNumber.toUpperCase().trim().contains(searchCriteria)) {
                    populateTable(row, b);
                }
            }

        }

        // The total is the number of rows added, not the number of bundles scanned.
        m_table.setTotalRecords(counter);
        return m_table;
    }

    /**
     * All four conditions must hold. For example, with current party "Beta" flagged "No", an
     * "ACTIVE" bundle "Gamma" marked "Yes" is added, the same bundle marked "no" is skipped, and a
     * bundle named "beta" is skipped.
     */
    private void populateTable(List row, Bundle b) {
        if (m_status != null && m_status.equalsIgnoreCase(TataConstants.DIR_STATUS_ACTIVE)
                && m_currentPartyName.compareToIgnoreCase(m_counterpartyName) != 0
                && !m_isParentCompany.equalsIgnoreCase("no")
                && !m_currentPartyIsParentFlag.equalsIgnoreCase("yes")) {

            String name = b.get("name").toString();
            String vendorNumber = b.get("vendorNumber").toString();
            if (logger.isDebugEnabled()) {
                logger.debug("Returning counterparty:" + name + " " + vendorNumber);
            }
            // Cells go in header order: tracking number under "Record #", then name, vendor number
            // and country.
            row.add(b.get("trackingNumber").toString());
            row.add(name);
            row.add(vendorNumber);
            row.add(b.get("country").toString());

            m_table.addRow(row);
            // counter counts added rows and feeds setTotalRecords.
            counter++;
        }
    }
}
