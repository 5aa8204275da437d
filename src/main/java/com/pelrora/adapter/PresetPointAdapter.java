/*
 * Shows preset points as a grid of image cells in a RecyclerView. Each point whose bean reports
 * selected gets an overlay. The adapter reads the list it was given directly, so setData swaps the
 * whole list and redraws. A tap on a cell is passed to an optional listener as the adapter
 * position.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvilix.camera.R;
import com.pelrora.bean.PresetPointBean;

import java.util.List;

public class PresetPointAdapter extends RecyclerView.Adapter<PresetPointAdapter.MyViewHolder> {

    private Context mContext;
    private List<PresetPointBean> presetPointList;


    public PresetPointAdapter(Context context,List<PresetPointBean> datum){
        mContext=context;
        presetPointList =datum;
    }



    @Override
    public PresetPointAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout attributes are not applied; the
        // holder sets the image height itself.
        View view=LayoutInflater.from(mContext).inflate(R.layout.preset_grid_item_photo, null);
        MyViewHolder viewHolder=new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PresetPointAdapter.MyViewHolder holder, final int position) {
        // GONE rather than INVISIBLE, so an unselected cell keeps no space for the overlay.
        if(presetPointList.get(position).isSelect()){
            holder.select.setVisibility(View.VISIBLE);
        }else {
            holder.select.setVisibility(View.GONE);
        }
        // Only rows bound after setOnClickItemListener get a click handler, so set the listener
        // before the grid is shown or rebind the rows.
        if(clickItemListener!=null) {
            holder.rl_root.setOnClickListener(v -> {
                clickItemListener.onClickItem(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return presetPointList ==null? 0: presetPointList.size();
    }


    public void setData(List<PresetPointBean> datums){
        // A null list is ignored and the current data stays on screen.
        if(datums!=null) {
            this.presetPointList = datums;
            notifyDataSetChanged();
        }
    }


    private OnClickItemListener clickItemListener;
    public void setOnClickItemListener (OnClickItemListener listener){

        clickItemListener= listener;
    }

    public interface OnClickItemListener{
        void onClickItem(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView ivImage;
        RelativeLayout select;
        RelativeLayout rl_root;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_root = (RelativeLayout)itemView.findViewById(R.id.rlParent);
            ivImage=(ImageView)itemView.findViewById(R.id.ivImage);
            select = (RelativeLayout)itemView.findViewById(R.id.select);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The image height is one eighth of the screen width; for example, a screen 1080 px
            // wide gives 135 px.
            int height = dm.widthPixels / 8;

            ivImage.getLayoutParams().height = height;
        }
    }


}
