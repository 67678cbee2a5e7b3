package eher.edu.c.support.sdk.bean;

/**
 * A product row of a list (category, associated products, search). It is a ProductBean, so a list
 * row can be handed to code that expects a full product; fields the list query does not return
 * stay unset.
 */
public class ProductPartBean extends ProductBean {

    private static final long serialVersionUID = -3920593125016232457L;

}
