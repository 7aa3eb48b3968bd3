/*
 * Fills a PaginatedTable, supplied through the evaluator's extra variables, with the current
 * user's account users as User ID, Name and Email columns. A search text of "*", "TRUE" or empty
 * lists every user. Otherwise a user is listed when the upper-cased text occurs in its ID,
 * first-last name or email. The table, the current user's fields and the row counter are instance
 * fields that evalReturnObject resets or overwrites and populateTable reads and updates. For that
 * reason, populateTable only works as intended during an evalReturnObject call.
 */
package com.nortano.Tata.common.data.enums.userlists;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.PaginatedTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Returns the list of account users to place in the filter popup tables
 */
public class UserPPList extends AbstractJavaReturnObjectMCPExpression {
    public static Logger logger = Logger.getLogger(UserPPList.class);
    /**
     * These fields hold the values of the user currently being tested against the search text and
     * are overwritten on each loop pass.
     */
    String m_userID = "";
    String m_userFirstLastName = "";
    String m_userEmail = "";
    PaginatedTable m_table = null;
    /**
     * Counts the matching user rows added, excluding the blank first row. It is reset at the start
     * of each evaluation and reported as the table's total records.
     */
    int counter = 0;

    @SuppressWarnings("unchecked")
    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
        // The evaluator passed in must be a ComponentEvaluator, or this cast throws.
        final ComponentEvaluator ev = (ComponentEvaluator) eval;

        final UserEntity uEntity = ev.getUser();
        counter = 0;

        m_table = (PaginatedTable) eval.getExtraVariables().get("table");

        // These extra variables must be present, because unboxing a null Integer throws.
        final int pageNumber = (Integer) eval.getExtraVariables().get("pageNumber");
        final int numberOfRecords = (Integer) eval.getExtraVariables().get("numberOfRecords");
        // The search text is upper-cased and trimmed once here, and each user field is treated the
        // same way below, so matching ignores case and outer spaces. For example, " smi " becomes
        // "SMI" and matches the name "Jo Smith".
        final String searchCriteria = ((String) eval.getExtraVariables().get("searchCriteria")).toUpperCase().trim();

        m_table.init(3, 0);

        final List<String> headerRow = new ArrayList<String>(3);
        headerRow.add("User ID");
        headerRow.add("Name");
        headerRow.add("Email");

        m_table.setHeaderRow(headerRow);

        final Map<String, UserWrapper> allUsers = uEntity.getAccountUsers();
        final Iterator<UserWrapper> userIt = allUsers.values().iterator();
        // A blank row always goes in first, ahead of any user row, and is not added to counter.
        final List<String> row0 = new ArrayList<String>(Arrays.asList("", "", ""));
        m_table.addRow(row0);

        while (userIt.hasNext()) {
            final UserWrapper uw = userIt.next();
            m_userID = uw.getUserIDStr();
            m_userFirstLastName = uw.getFirstLastName();
            m_userEmail = uw.getEmail();
            final List<String> row = new ArrayList<String>(3);

            if (searchCriteria.equalsIgnoreCase("*")
                    || searchCriteria.equalsIgnoreCase("TRUE")
                    || StringUtils.isEmpty(searchCriteria)) {
                populateTable(row, uw);
            } else {
                // This is a substring test on any of the three fields, so one hit is enough to
                // list the user.
                if (m_userID.toUpperCase().trim().contains(searchCriteria)
                        || m_userFirstLastName.toUpperCase().trim().contains(searchCriteria)
                        || m_userEmail.toUpperCase().trim().contains(searchCriteria)) {
                    populateTable(row, uw);
                }
            }
        }
        m_table.setTotalRecords(counter);
        logger.debug("Returning user list table.");
        return m_table;
    }

    @SuppressWarnings("unchecked")
    private void populateTable(List row, UserWrapper uw) {
        logger.debug("Building user result table.");
        row.add(uw.getUserIDStr());
        row.add(uw.getFirstLastName());
        row.add(uw.getEmail());
        m_table.addRow(row);
        counter++;
    }
}
