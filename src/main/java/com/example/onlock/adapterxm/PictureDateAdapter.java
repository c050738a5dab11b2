/*
 * Builds a recycler list of album dates, newest first, with each item holding a grid of the
 * pictures taken on that date. The constructor collects the distinct eight-character dates from
 * the file names. Each bind rebuilds the grid's picture list by matching the date in every file
 * name against that row's date. fileNames is indexed alongside fileUrls, so it must be at least as
 * long, with entries in matching order.
 */
package com.example.onlock.adapterxm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.PictureInfo;
import com.example.onlock.ui.GridViewXm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 日期/图片列表适配器(相册)
 */
public class PictureDateAdapter extends RecyclerView.Adapter<PictureDateAdapter.PictureDateViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private String[] fileNames;
    private String[] fileUrls;
    private String currentDate;
    private List<String> dates = new ArrayList<String>();
    /**
     * Replaced on each bind, so it holds the pictures of the row bound most recently.
     */
    private List<PictureInfo> pictures = null;

    public PictureDateAdapter(Context context, String[] fileNames, String[] fileUrls) {
        this.context = context;
        this.fileNames = fileNames;
        this.fileUrls = fileUrls;
        inflater = LayoutInflater.from(this.context);
        for (int i = 0; i < fileNames.length; i++) {
            // File names must hold an underscore followed by at least 8 characters; for example
            // "a_20240101123000.jpg" gives the date "20240101". Other names throw.
            currentDate = fileNames[i].split("_")[1].substring(0, 8);
            if (!dates.contains(currentDate)) {
                dates.add(currentDate);
            }
        }
        // For eight-digit dates such as 20240101, reverse string order puts the newest date first.
        Collections.sort(dates, Collections.reverseOrder());
    }

    public class PictureDateViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        GridViewXm pictureGrid;

        public PictureDateViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_pictrue_date);
            pictureGrid = (GridViewXm) itemView.findViewById(R.id.rv_picture_img);

        }
    }

    @Override
    public PictureDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so layout parameters from the item's root element are not
        // applied.
        View view = inflater.inflate(R.layout.item_picture_space, null);
        return new PictureDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureDateViewHolder holder, int position) {
        holder.dateView.setText(dates.get(position));

        // A new picture list and grid adapter are built on every bind, so a date scrolled back
        // into view rebuilds its grid.
        pictures = new ArrayList<PictureInfo>();
        for (int i = 0; i < fileUrls.length; i++) {
            PictureInfo picture = new PictureInfo();
            // The date is taken from the file names, as for the date list; fileUrls holds the
            // full URLs, whose folder part may hold an underscore of its own.
            if (fileNames[i].split("_")[1].substring(0, 8).equals(dates.get(position))) {
                picture.setPath(fileUrls[i]);
                pictures.add(picture);
            }
        }
        PictureGridAdapter pictureGridAdapter = new PictureGridAdapter(context, pictures, holder.pictureGrid);
        holder.pictureGrid.setAdapter(pictureGridAdapter);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }
}
