/*
 * Lists active entities into the PaginatedTable that the evaluator supplies. evalReturnObject
 * writes a six-column header, then walks every bundle in the user's "EntityBO" map. For each
 * bundle it copies fields into instance fields, tests them against the search text, and hands
 * matches to populateTable. populateTable rereads those fields, plus the current and primary
 * entity names, to decide whether to add a row and increment counter. Because state passes through
 * fields, one instance must handle one evaluation at a time.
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
import com.nortano.wf.BundleProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class EntityPPList_Rel1 extends AbstractJavaReturnObjectMCPExpression {

    public static Logger logger = Logger.getLogger(EntityPPList_Rel1.class);
    String m_status = "";
    String m_name = "";
    String m_vendorNumber = "";
    String m_country = "";
    String m_trackingNumber = "";
    String m_level2 = "";
    String m_defPath = "";
    String m_currentEntityName = "";
    String m_primaryEntityName = "";
    String m_callComp = "";
    PaginatedTable m_table = null;

    int counter = 0;


    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {

        ComponentEvaluator ev = (ComponentEvaluator) eval;
        BundleProxy bp = ev.getBundleProxy();
        Bundle bd = (Bundle) bp.getTargetRef();

        // counter is an instance field, so without this reset the total would keep growing across
        // evaluations.
        counter = 0;
        // Lowercased so that populateTable's "otherentity" test matches the path whatever its
        // case.
        m_callComp = ev.getUniquePath().toLowerCase();
        logger.debug("Calling component:" + m_callComp);
        m_table = (PaginatedTable) eval.getExtraVariables().get(TataConstants.TABLE);
        // Unboxing throws a NullPointerException if either Integer entry is missing; a missing
        // search text fails the same way on trim.
        int page = (Integer) eval.getExtraVariables().get(TataConstants.PAGE_NUMBER);
        int numOfRecords = (Integer) eval.getExtraVariables().get(TataConstants.NUMBER_OF_RECORDS);
        // Normalised once here; each bundle value is then uppercased before contains, so matching
        // ignores case. For example, " north " becomes "NORTH".
        String searchCriteria = ((String) eval.getExtraVariables().get(TataConstants.SEARCH_CRITERIA)).trim().toUpperCase();
        m_table.init(6, 1);
        List<String> headerRow = new ArrayList<String>(7);

        headerRow.add("Record #");
        headerRow.add("Name");
        headerRow.add("SAP Vendor #");
        headerRow.add("Country");
        headerRow.add("State/Province");
        headerRow.add("Reporting Geography");
        m_table.setHeaderRow(headerRow);

        UserEntity uEntity = eval.getUser();
        BundleMap bm = uEntity.getBundleMap("EntityBO");

        Iterator<Bundle> mIt = bm.values().iterator();
        // Concatenating with "" turns an absent parameter into the text "null" instead of null.
        m_currentEntityName = (ev.getParameterValueObject("entityName") + "").trim();
        // An absent primary name becomes "", unlike the "null" that the concatenation idiom above
        // produces.
        m_primaryEntityName = Objects.toString(bd.getInfoValueObject("entityName"), "");
        if(logger.isDebugEnabled())
        {
            logger.debug("currentEntityName: "+m_currentEntityName+" primaryEntityName:" + m_primaryEntityName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Search Criteria = " + searchCriteria);
        }
        while (mIt.hasNext()) {
            Bundle b = mIt.next();
            // The "" concatenation means a missing value becomes "null", so m_status is never
            // null, and a search for "NULL" matches bundles that lack a field.
            m_status = b.getInfoValueObject("status") + "";
            m_name = b.getInfoValueObject("name") + "";
            m_vendorNumber = b.getInfoValueObject("vendorNumber") + "";
            // Country is read with toString, so every bundle must return a non-null country.
            m_country = b.get("country").toString();
            m_trackingNumber = b.getInfoValueObject("trackingNumber") + "";
            m_level2 = b.get("level2") + "";
            List<String> row = new ArrayList<String>(6);

            // "*" lists every entity; otherwise any searchable column must contain the criteria
            if (searchCriteria.equalsIgnoreCase("*")) {
                populateTable(row, b);
            } else {
                // Any one column matching is enough. For example, "IND" matches a bundle whose
                // country is "India" even if its name does not contain it; state is not searched.
                if (m_name.toUpperCase().trim().contains(searchCriteria) ||
                        m_vendorNumber.toUpperCase().trim().contains(searchCriteria) ||
                        m_country.toUpperCase().trim().contains(searchCriteria) ||
                        m_trackingNumber.toUpperCase().trim().contains(searchCriteria) ||
                        m_level2.toUpperCase().trim().contains(searchCriteria)) {
                    populateTable(row, b);
                }
            }

        }

        // The total counts rows actually added, not bundles scanned.
        m_table.setTotalRecords(counter);
        return m_table;
    }

    /**
     * Adds a row only for an Active bundle, ignoring case, whose name differs from the current
     * entity name. When the calling path contains "otherentity", the primary entity is excluded as
     * well. The row is discarded when it is rejected.
     */
    private void populateTable(List row, Bundle b) {
        if(logger.isDebugEnabled()){
            logger.debug("Testing entity:" + b.getInfoValueObject("name") + " Status:" + m_status);
        }
        if (m_status != null && m_status.equalsIgnoreCase(TataConstants.DIR_STATUS_ACTIVE) && (b.get("name").toString().compareToIgnoreCase(m_currentEntityName) != 0)) {
            // For example, with the path ".../otherEntity" and primary name "Alpha", a bundle
            // named "alpha" is skipped.
            if (m_callComp.contains("otherentity") && (b.get("name").toString().compareToIgnoreCase(m_primaryEntityName) == 0))
                return;
            if(logger.isDebugEnabled()){
                logger.debug("Returning entity:" + b.get("name").toString());
            }
            // Cells go in header order: tracking number under "Record #", then name, vendor
            // number, country, state, and level2 under "Reporting Geography".
            row.add(b.get("trackingNumber").toString());
            row.add(b.get("name").toString());
            row.add(b.get("vendorNumber").toString());
            row.add(b.get("country").toString());
            row.add(b.get("state").toString());
            row.add(b.get("level2").toString());
            m_table.addRow(row);
            counter++;
        }
    }
}
