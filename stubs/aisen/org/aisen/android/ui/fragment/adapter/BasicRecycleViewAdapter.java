// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.List;

import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 * RecyclerView adapter over the fragment's item list. An item's view type is its public int
 * itemType() when it has one, else 0. Rows come from the item creator; the footer row (while the
 * fragment shows one) from the footer creator. Row taps go to the fragment's onItemClick.
 */
public class BasicRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IPagingAdapter<T> {

    public static final int TYPE_FOOTER = 0x7fff0001;

    private final APagingFragment<T, ?, ?, ?> fragment;
    private final List<T> datas;
    private final IItemViewCreator<T> itemViewCreator;
    private final IItemViewCreator<T> footerViewCreator;

    public BasicRecycleViewAdapter(APagingFragment<T, ?, ?, ?> fragment, List<T> datas,
                                   IItemViewCreator<T> itemViewCreator, IItemViewCreator<T> footerViewCreator) {
        this.fragment = fragment;
        this.datas = datas;
        this.itemViewCreator = itemViewCreator;
        this.footerViewCreator = footerViewCreator;
    }

    @Override
    public List<T> getDatas() {
        return datas;
    }

    private boolean footerShown() {
        return footerViewCreator != null && fragment.isFooterShown();
    }

    @Override
    public int getItemCount() {
        return datas.size() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= datas.size())
            return TYPE_FOOTER;
        return itemTypeOf(datas.get(position));
    }

    private static int itemTypeOf(Object item) {
        if (item == null)
            return 0;
        try {
            Method method = item.getClass().getMethod("itemType");
            Object value = method.invoke(item);
            if (value instanceof Integer)
                return (Integer) value;
        } catch (Exception ignored) {
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        IItemViewCreator<T> creator = viewType == TYPE_FOOTER ? footerViewCreator : itemViewCreator;
        View convertView = creator.newContentView(inflater, parent, viewType);
        IITemView<T> itemView = creator.newItemView(convertView, viewType);
        itemView.onBindView(convertView);
        final RecyclerView.ViewHolder holder = itemView instanceof RecyclerView.ViewHolder
                ? (RecyclerView.ViewHolder) itemView : new Holder<>(convertView, itemView);
        if (viewType != TYPE_FOOTER) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < datas.size())
                        fragment.onItemClick(null, v, position, getItemId(position));
                }
            });
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IITemView<T> itemView = holder instanceof Holder ? ((Holder<T>) holder).item : (IITemView<T>) holder;
        itemView.reset(datas.size(), position);
        if (position < datas.size()) {
            itemView.onBindData(holder.itemView, datas.get(position), position);
        } else {
            itemView.onBindData(holder.itemView, null, position);
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    fragment.onFooterShown();
                }
            });
        }
    }

    static class Holder<T> extends RecyclerView.ViewHolder {

        final IITemView<T> item;

        Holder(View view, IITemView<T> itemView) {
            super(view);
            this.item = itemView;
        }

    }

}
