/*
 * Describes one referrer candidate as plain serializable fields, with a getter and setter for
 * each.
 */
package eher.edu.c.bean;

import java.io.Serializable;

/**
 * A referrer candidate offered when a recommendation mobile matches several employees; select
 * is UI state.
 */
public class LoginList implements Serializable {

    private static final long serialVersionUID = -2249095107835774313L;

    private String employeeId;
    private String employeeName;
    private String organizationName;
    /**
     * Defaults to false when parsed or constructed; within this class only setSelect changes it,
     * and it is serialized with the other fields.
     */
    private boolean select;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
