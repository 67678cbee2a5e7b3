package eher.edu.c.support.sdk.bean;

import java.io.Serializable;

/**
 * A school category, as listed by queryTrainingSchools: a place with training schools. Its code
 * opens the place's school list page (SchoolSearchResultFragment).
 */
public class SchoolSearchBean implements Serializable {

    private static final long serialVersionUID = 8125290365474092617L;

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
