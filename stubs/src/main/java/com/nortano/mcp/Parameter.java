/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

/** A parameter value; a pick-list value also carries its display text. */
public class Parameter {
    private final String name;
    private final Object value;
    private final String display;

    public Parameter(String name, Object value, String display) {
        this.name = name;
        this.value = value;
        this.display = display;
    }

    public Object getRawValue() {
        return value;
    }

    /** A currency value is held as CODE|amount. */
    public String getCurrencyCode() {
        String v = getValue();
        return v == null || !v.contains("|") ? null : v.substring(0, v.indexOf('|'));
    }

    public Object getDefinition() {
        return new ParameterRequirement(name);
    }

    public String getDisplayValue() {
        return display != null ? display : getValue();
    }

    public double getDouble() {
        String v = getValue();
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.substring(v.indexOf('|') + 1));
    }

    public String getValue() {
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return getDisplayValue();
    }
}
