package eher.edu.c.ui.activity;

import eher.edu.c.helper.UrlHelp;

/**
 * The user's tip records (打赏记录), as a web page. Opened from the tip screen's title bar.
 */
public class PlaytourActivity extends WebPageActivity {

    @Override
    protected String pageTitle() {
        return "打赏记录";
    }

    @Override
    protected String pageUrl() {
        return UrlHelp.getPlayRecord();
    }

}
