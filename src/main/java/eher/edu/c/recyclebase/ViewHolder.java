/*
 * Wraps one inflated row and looks up its child views by id, caching each lookup in a SparseArray
 * so repeated binds of the same holder skip findViewById. Every setter fetches its view through
 * getView and returns the holder, so calls chain in CommonAdapter.convert.
 */
package eher.edu.c.recyclebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Holds one row of a CommonAdapter and caches its child views by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Per-row cache from view id to child view, filled on first lookup and kept for the holder's
     * lifetime.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    /**
     * Inflates layoutId into parent without attaching it.
     */
    static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the row; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id not found in the row stores null, which reads back as a miss, so that id is
        // searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The target type is chosen by the caller's assignment; a view of another type throws
        // ClassCastException there, not here.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * Loads the image at url into the ImageView with Glide.
     */
    public ViewHolder setBitmapWithUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // Glide is tied to the holder's context, so the load follows that context's lifecycle; the
        // request replaces any earlier one on the same ImageView.
        Glide.with(mContext).load(url).into(view);
        return this;
    }

    /**
     * VISIBLE for true, GONE for false.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE rather than INVISIBLE, so a hidden view frees its space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Sets the view's selected state.
     */
    public ViewHolder setSesect(int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
