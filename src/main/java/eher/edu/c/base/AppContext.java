/*
 * Exposes the id held by AppInfo as the employee id through a single static accessor.
 */
package eher.edu.c.base;

import eher.edu.c.bean.AppInfo;

public class AppContext {

    public static String getEmployeeId() {
        return AppInfo.getId();
    }

}
