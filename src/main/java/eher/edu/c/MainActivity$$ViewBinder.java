/*
 * Wires the views of a MainActivity instance. It looks up each required view in the given source,
 * stores job_line and the two four-element lists mTabs and mText in the target, and routes clicks
 * on eight views to target.onclick. bind must run before the activity touches those fields, and
 * unbind later nulls the three fields again.
 */
package eher.edu.c;

import android.view.View;

public class MainActivity$$ViewBinder<T extends eher.edu.c.MainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so every id
    // listed here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.job_line, "field 'job_line' and method 'onclick'");
    target.job_line = finder.castView(view, R.id.job_line, "field 'job_line'");
    // Butter Knife's debouncing listener drops any click that arrives before the main thread
    // re-enables clicks after the previous one, so a rapid double tap calls onclick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    // The remaining seven views only get a click listener and no field. All eight share the same
    // onclick method, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.home_line, "method 'onclick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.image_home, "method 'onclick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.image_job, "method 'onclick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.find_line, "method 'onclick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.image_find, "method 'onclick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_line, "method 'onclick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.image_my, "method 'onclick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    // List order fixes the index MainActivity uses: 0 home, 1 job, 2 find, 3 my. The image buttons
    // are looked up a second time here to fill the list.
    target.mTabs = butterknife.ButterKnife.Finder.listOf(
        finder.<android.widget.ImageButton>findRequiredView(source, R.id.image_home, "field 'mTabs'"), 
        finder.<android.widget.ImageButton>findRequiredView(source, R.id.image_job, "field 'mTabs'"), 
        finder.<android.widget.ImageButton>findRequiredView(source, R.id.image_find, "field 'mTabs'"), 
        finder.<android.widget.ImageButton>findRequiredView(source, R.id.image_my, "field 'mTabs'")
    );
    // Labels follow the same index order as mTabs, so mText.get(i) pairs with mTabs.get(i).
    target.mText = butterknife.ButterKnife.Finder.listOf(
        finder.<android.widget.TextView>findRequiredView(source, R.id.text_home, "field 'mText'"), 
        finder.<android.widget.TextView>findRequiredView(source, R.id.job_text, "field 'mText'"), 
        finder.<android.widget.TextView>findRequiredView(source, R.id.text_find, "field 'mText'"), 
        finder.<android.widget.TextView>findRequiredView(source, R.id.text_my, "field 'mText'")
    );
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.job_line = null;
    target.mTabs = null;
    target.mText = null;
  }
}
