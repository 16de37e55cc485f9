/*
 * Shows categorieModel items as rows, each holding one title text that is rendered from HTML. Each
 * row view forwards its clicks, together with its position, to the listener given to
 * setOnItemClickListener. Clicks are ignored while no listener is set. The constructor keeps the
 * caller's list by reference, so later changes to it show up once the adapter is notified.
 */
package fensarel.com.tv218.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import fensarel.com.tv218.R;
import fensarel.com.tv218.models.categorieModel;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    List<categorieModel> categorieModelList;
    Context context;
    OnItemClickListener mItemClickListener;

    public CategoryAdapter(Context context, List<categorieModel> categories) {
        this.context = context;
        this.categorieModelList = categories;

    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.category_item, parent, false);
        return new CategoryViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, int position) {
        categorieModel info = categorieModelList.get(position);
        // Html.fromHtml turns tags and entities in the title into styled text instead of showing
        // them literally.
        holder.categoryName.setText(Html.fromHtml(info.getTitle()));


    }

    @Override
    public int getItemCount() {
        return categorieModelList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Field initializers run after the super(view) call in the constructor, so itemView is
         * already set when this lookup runs.
         */
        TextView categoryName = itemView.findViewById(R.id.categoryName);


        public CategoryViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getPosition is the holder's current position at click time, which can differ
                // from the position it was bound at if the list has changed since.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
