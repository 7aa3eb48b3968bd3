/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.persistence;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.wf.BundleImpl;

/**
 * An in-memory H2 database whose WORKFLOW table holds the world's bundles (all of status 0), and one
 * name-value table per BO, named as the BO: a row per info value of each bundle, and its name.
 */
public class DBFacade {
    public static Connection getDBConnection(UserEntity ue) {
        try {
            Connection con = DriverManager.getConnection("jdbc:h2:mem:clm;NON_KEYWORDS=VALUE");
            try (Statement st = con.createStatement()) {
                st.execute("DROP ALL OBJECTS");
                st.execute("CREATE TABLE WORKFLOW (WORKFLOWID INT, MODULEID INT, BUNDLETYPE VARCHAR(100), BUNDLECATEGORY VARCHAR(10), STATUS INT)");
                for (BundleImpl b : standin.World.bundles) {
                    st.execute("CREATE TABLE IF NOT EXISTS " + b.getDefinitionName() + " (ID INT, NAME VARCHAR, VALUE VARCHAR)");
                }
            }
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO WORKFLOW VALUES (?, ?, ?, ?, 0)")) {
                for (BundleImpl b : standin.World.bundles) {
                    ps.setInt(1, b.getId());
                    ps.setInt(2, b.getTrackingNumber());
                    ps.setString(3, b.getDefinitionName());
                    ps.setString(4, b.getCategory());
                    ps.executeUpdate();
                    Map<String, Object> info = b.first(b.getInfoComponentName(), false);
                    Map<String, Object> values = info == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(info);
                    values.putIfAbsent("name", b.getName());
                    try (PreparedStatement row = con.prepareStatement("INSERT INTO " + b.getDefinitionName() + " VALUES (?, ?, ?)")) {
                        for (Map.Entry<String, Object> e : values.entrySet()) {
                            row.setInt(1, b.getTrackingNumber());
                            row.setString(2, e.getKey());
                            row.setString(3, String.valueOf(BundleImpl.raw(e.getValue())));
                            row.executeUpdate();
                        }
                    }
                }
            }
            return con;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void closePreparedStatement(UserEntity ue, PreparedStatement ps) throws DBFailureException {
        try {
            if (ps != null) {
                ps.close();
            }
        } catch (SQLException e) {
            throw new DBFailureException("close statement", e);
        }
    }

    public static void closeResultSet(UserEntity ue, ResultSet rs) throws DBFailureException {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            throw new DBFailureException("close result set", e);
        }
    }

    public static void freeDBConnection(UserEntity ue, Connection con) throws DBFailureException {
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            throw new DBFailureException("close connection", e);
        }
    }
}
