/*
 * Declares an empty class in the search package with no fields or methods.
 */
package eher.edu.c.ui.search;

public class SearchResultFragment{
}
