/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import java.util.ArrayList;
import java.util.List;

public class PaginatedTable {
    private final List<List<String>> rows = new ArrayList<List<String>>();
    private List<String> header;
    private int totalRecords;

    public void addRow(List<String> row) {
        rows.add(row);
    }

    public void init(int pageNumber, int numberOfRecords) {
        rows.clear();
    }

    public void setHeaderRow(List<String> header) {
        this.header = header;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    @Override
    public String toString() {
        return "header " + header + ", " + totalRecords + " records, rows " + rows;
    }
}
