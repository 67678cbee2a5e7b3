package eher.edu.c.ui.activity;

/**
 * One exam, as a web page. The caller passes the page address in the extra "path" and the exam's
 * name in "title"; an empty address loads nothing.
 */
public class ExamActivity extends WebPageActivity {

    @Override
    protected String pageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("path");
    }

}
