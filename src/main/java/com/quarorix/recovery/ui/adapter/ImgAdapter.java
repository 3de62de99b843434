/*
 * Binds each file's thumbnail with Glide and keeps a selection of FileInfo objects that outlives
 * cell recycling. Each bind sets the mark from the selection and installs handlers tied to that
 * item. A tap toggles the item and reports its new state. A long press is passed on and always
 * consumed.
 */
package com.quarorix.recovery.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarorix.recovery.R;
import com.quarorix.recovery.bean.FileInfo;

import java.util.ArrayList;

/**
 * A grid cell with the thumbnail of a photo or video. A tap toggles the cell's selection, which
 * getList() returns; setBoolean(true) shows the selection marks.
 */
public class ImgAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    /**
     * Matches items by FileInfo equality, a data class, so equal entries count as the same file.
     */
    private final ArrayList<FileInfo> selected = new ArrayList<>();
    private boolean isPhoto;
    private boolean member;
    private OnItemClickListener mOnItemClickListener;
    private LongItemClickListener mLongItemClickListener;

    public ImgAdapter() {
        super(R.layout.item_img);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileInfo item) {
        Glide.with(getContext()).load(item.getFilePath()).into((ImageView) holder.getView(R.id.imageView));
        View mark = holder.getView(R.id.ivSelect);
        mark.setVisibility(isPhoto ? View.VISIBLE : View.GONE);
        // Restores the mark of a reused cell from the selection, not from the view's old state.
        mark.setSelected(selected.contains(item));
        holder.itemView.setOnClickListener(v -> {
            // Uses the same toggle as DocumentActivity. Removing a selected item makes the
            // expression false and skips add; an unselected item fails removal, is added, and
            // yields true.
            boolean on = !selected.remove(item) && selected.add(item);
            mark.setSelected(on);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getLayoutPosition(), item, on);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mLongItemClickListener != null) {
                mLongItemClickListener.onItemLongClick(holder.getLayoutPosition(), item);
            }
            // Returning true consumes the press, so no tap follows it.
            return true;
        });
    }

    /** The selected files. */
    public ArrayList<FileInfo> getList() {
        return selected;
    }

    public void setBoolean(boolean isPhoto) {
        this.isPhoto = isPhoto;
        // Rebinds every cell so the marks appear or hide at once.
        notifyDataSetChanged();
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setLongItemClickListener(LongItemClickListener listener) {
        mLongItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, FileInfo item, boolean selected);
    }

    public interface LongItemClickListener {
        void onItemLongClick(int pos, FileInfo item);
    }
}
